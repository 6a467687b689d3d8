/*
 * Holds int identifiers for animator and motion-spec resources as static final fields, some set
 * inline and the rest set once during class initialization. Values ascend in declaration order
 * from 0x7f020000 to 0x7f020014, with a gap after 0x7f020002.
 */
package app.drawable;

/**
 * 애니메이터 리소스의 정수 ID 상수.
 */
public final class DrawableIds {
  public static final int design_appbar_state_list_animator = 0x7f020000;
  /**
   * This blank final has no initializer, so it is not a compile-time constant. Callers read it at
   * run time instead of inlining it, and it cannot be used as a switch case label.
   */
  public static final int design_fab_hide_motion_spec;
  public static final int design_fab_show_motion_spec;
  /**
   * Because it is initialized inline, this is a compile-time constant that other classes copy into
   * their own bytecode.
   */
  public static final int mtrl_btn_state_list_anim = 0x7f020009;
  public static final int mtrl_btn_unelevated_state_list_anim = 0x7f02000a;
  public static final int mtrl_card_state_list_anim = 0x7f02000b;
  public static final int mtrl_chip_state_list_anim = 0x7f02000c;
  public static final int mtrl_extended_fab_change_size_motion_spec;
  public static final int mtrl_extended_fab_hide_motion_spec;
  public static final int mtrl_extended_fab_show_motion_spec;
  public static final int mtrl_extended_fab_state_list_animator = 0x7f020010;
  public static final int mtrl_fab_hide_motion_spec = 0x7f020011;
  public static final int mtrl_fab_show_motion_spec = 0x7f020012;
  public static final int mtrl_fab_transformation_sheet_collapse_spec;
  public static final int mtrl_fab_transformation_sheet_expand_spec;

  static {
    design_fab_hide_motion_spec = 0x7f020001;
    design_fab_show_motion_spec = 0x7f020002;
    mtrl_extended_fab_change_size_motion_spec = 0x7f02000d;
    mtrl_extended_fab_hide_motion_spec = 0x7f02000e;
    mtrl_extended_fab_show_motion_spec = 0x7f02000f;
    mtrl_fab_transformation_sheet_collapse_spec = 0x7f020013;
    mtrl_fab_transformation_sheet_expand_spec = 0x7f020014;
  }
}

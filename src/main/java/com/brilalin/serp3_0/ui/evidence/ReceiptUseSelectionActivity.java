/*
 * Lets the user pick a usage code for an evidence record from a searchable, fully expanded
 * two-level list, and hands the choice back through a static UsageSelectedListener. onCreate
 * builds the views and sends lookup SCMS_METC_R005, and its response fills allUsages and
 * recentUsages. Each rebuild of the list puts the recent group, when it is non-empty, before the
 * main group. Typing filters allUsages with HangulMatcher into filteredUsages. The select button
 * writes the adapter's chosen code and name into the EvidenceDetail read from the launching
 * intent, calls the listener and closes the screen.
 */
package com.brilalin.serp3_0.ui.evidence;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.SearchRequest;
import com.brilalin.serp3_0.message.UsageListResponse;
import com.brilalin.serp3_0.message.TransactionKindRecord;
import com.brilalin.serp3_0.message.UsageCodeRecord;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;
import com.brilalin.serp3_0.ui.evidence.adapter.UsageExpandableAdapter;
import com.brilalin.serp3_0.ui.evidence.callback.UsageSelectedListener;
import com.brilalin.serp3_0.ui.evidence.detail.EvidenceDetail;
import com.brilalin.serp3_0.ui.evidence.model.TranKindGroup;
import com.brilalin.serp3_0.ui.evidence.model.UsageItem;
import com.brilalin.serp3_0.util.HangulMatcher;

import java.util.ArrayList;
import java.util.List;

/********************************************************
 * 증빙 - 사용처 선택화면
 ********************************************************/
public class ReceiptUseSelectionActivity extends BaseActivity implements TranCallback, View.OnClickListener, TextWatcher {
	/** 활동 화면 제목 */
	private CommTitleBar titleBar;
	/** 검색 필드 */
	private EditText searchEdit;
	/** 클리어 버튼 */
	private ImageView clearButton;
	/** 사용처 리스트(확장형) */
	private ExpandableListView usageListView;
	/** 데이터 요청처 */
	private TranManager tranRequester;
	/** 사용처 어댑터 */
	private UsageExpandableAdapter usageAdapter;
	/** 그룹 포지션 */
	private int groupPosition = 0;
	/** 자식 포지션 */
	private int childPosition = -1;
	/** 전체 사용처 모음 */
	private ArrayList<UsageItem> allUsages;
	/** 필터 사용처 모음 */
	private ArrayList<UsageItem> filteredUsages;
	/** 이전 사용처 모음 */
	private ArrayList<UsageItem> recentUsages;
	/** 사용처 데이터 */
	private List<TranKindGroup> groups;

	/** 컨텍스트 */
	private Context context = this;
	/** 증빙화면 설정 */
	private EvidenceDetail params;
	/** 사용처 선택 콜백 */
	private static UsageSelectedListener usageSelectedListener;

	/********************************************************
	 * 뷰 초기화
	 ********************************************************/
	private void initViews() {
		try {
			titleBar = findViewById(R.id.ll_title);
			titleBar.setCommTitle(getString(R.string.receipt_use_selection_03));
			titleBar.setOnClickListener(this);

			// Each list must exist before the request is sent, because the response handler
			// appends to allUsages and recentUsages.
			tranRequester = new TranManager(context, this);
			allUsages = new ArrayList<>();
			filteredUsages = new ArrayList<>();
			recentUsages = new ArrayList<>();
			groups = new ArrayList<>();

			// params carries the usage code already chosen, taken from the intent, which
			// populateGroups uses to preselect a row.
			params = new EvidenceDetail(this, getIntent());
			searchEdit = findViewById(R.id.et_search);
			clearButton = findViewById(R.id.iv_clear);
			usageListView = findViewById(R.id.expandable_listview);

			findViewById(R.id.tv_select).setOnClickListener(this);
			clearButton.setOnClickListener(this);
			searchEdit.addTextChangedListener(this);

			usageAdapter = new UsageExpandableAdapter(context, groups);
			usageListView.setAdapter(usageAdapter);
			usageListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// Returning true consumes group clicks, so groups cannot be collapsed and stay
					// as populateGroups expands them.
					return true;
				}
			});
			// The search field is still empty here, so the lookup carries an empty search word.
			requestUsageList("SCMS_METC_R005");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/******************************************************
	 * 리스너 설정
	 ******************************************************/
	public static void setOnUsageSelectedListener(UsageSelectedListener listener) {
		try {
			// The listener is stored in a static field, so every instance shares it and it stays
			// until replaced; it must be set before the select button is pressed, because the
			// select handler calls it directly.
			usageSelectedListener = listener;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/********************************************************
	 * 텍스트 입력 변경
	 ********************************************************/
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			// Each edit rebuilds the groups from scratch. While a search text is present only the
			// main group is shown; the recent-usage group comes back when the text is cleared.
			groups = new ArrayList<>();
			// This is reset so the main group is marked at index 0 unless populateGroups finds a
			// recent group ahead of it.
			groupPosition = 0;
			// Clearing the text hides the clear button and restores both groups with an empty
			// filter.
			if (s.length() == 0) {
				if (filteredUsages != null) {
					clearButton.setVisibility(View.GONE);
					filteredUsages.clear();
					addRecentUsageGroup();
					populateGroups(allUsages, "");
				}
			} else {
				clearButton.setVisibility(View.VISIBLE);
				filteredUsages.clear();
				if (s.length() > 0) {
					for (int i = 0; i < allUsages.size(); i++) {
						// Both sides are lowercased and the query is trimmed, so a query of only
						// spaces reaches the matcher as an empty string while the clear button
						// still shows.
						if (HangulMatcher.matchString(allUsages.get(i).getUsageNm().toLowerCase(), s.toString().toLowerCase().trim())) {
							filteredUsages.add(allUsages.get(i));
						}
					}
					// The adapter receives the trimmed text as its search value.
					populateGroups(filteredUsages, s.toString().trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/********************************************************
	 * 클릭 이벤트
	 ********************************************************/
	@Override
	public void onClick(View v) {
		try {
			// BaseActivity gets the click first, and then the ids below are handled.
			super.onClick(v);
			switch (v.getId()) {
			case R.id.iv_clear:
				// Setting empty text triggers onTextChanged, which restores the unfiltered groups.
				searchEdit.setText("");
				break;
			case R.id.tv_select:
				try {
					UsageItem usage = usageAdapter.getSelectedUsage();
					if (usage != null) {
						params.Param.setKEY_USE_USAG_CD(usage.getUsageCd());
						params.Param.setKEY_USE_USAG_NM(usage.getUsageNm());
						// The listener is called only when the chosen usage has a non-empty code,
						// and the screen finishes either way, also when nothing is selected.
						if (params.Param.getKEY_USE_USAG_CD() != null && !params.Param.getKEY_USE_USAG_CD().isEmpty()) {
							usageSelectedListener.onUsageSelectedResult(params);
						}
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********************************************************
	 * 그룹 설정
	 ********************************************************/
	private void populateGroups(List<UsageItem> list, String filter) {
		try {
			TranKindGroup group = new TranKindGroup();
			group.setGroupName(getString(R.string.receipt_use_selection_04));
			group.setTranKindData(list);
			groups.add(group);
			// The main group is always added after any recent group, so when groups holds two
			// entries the main group sits at index 1 and groupPosition follows it.
			if (groups.size() > 1) {
				groupPosition = 1;
			}

			// This loop finds the row whose code equals the one in params: with code "A2" and rows
			// A1, A2, A3, childPosition becomes 1. No match leaves -1, and a null or empty code
			// leaves childPosition at its previous value.
			for (int i = 0; i < list.size(); i++) {
				if (params.Param.getKEY_USE_USAG_CD() != null && !params.Param.getKEY_USE_USAG_CD().isEmpty()) {
					if (params.Param.getKEY_USE_USAG_CD().equals(list.get(i).getUsageCd())) {
						childPosition = i;
						break;
					} else {
						childPosition = -1;
					}
				}
			}

			// The adapter gets the rebuilt groups and both marked positions before the refresh, so
			// the marked row belongs to the current list.
			usageAdapter.setSearch(filter);
			usageAdapter.setUsageData(groups);
			usageAdapter.setGroupPosition(groupPosition);
			usageAdapter.setChildPosition(childPosition);
			usageAdapter.notifyDataSetChanged();

			// Every group, including the recent one, is expanded after each rebuild.
			for (int i = 0; i < usageAdapter.getGroupCount(); i++) {
				usageListView.expandGroup(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********************************************************
	 * 사용처 요청
	 ********************************************************/
	private void requestUsageList(String s) {
		try {
			switch (s) {
			case "SCMS_METC_R005":
				SearchRequest m = new SearchRequest();
				// SCH_WORD carries the current search text, and only initViews calls this, while
				// the field is still empty.
				m.setSCH_WORD(searchEdit.getText().toString());
				tranRequester.requestData(s, m.getSendMessage(), true);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTranResponse(Context context, String tranNo, Object o) {
		try {
			switch (tranNo) {
			case "SCMS_METC_R005":
				/**
				 * 사용처 조회 응답
				 */
				UsageListResponse m = new UsageListResponse(o);
				// REC and USE_LIST are read as cursors: the getters return the current row and
				// moveNext advances, so each loop takes getLength rows in order.
				TransactionKindRecord rec = m.getREC();
				UsageCodeRecord record = m.getUSE_LIST();
				for (int i = 0; i < rec.getLength(); i++) {
					UsageItem item = new UsageItem();
					item.setUsageCd(rec.getTRAN_KIND_CD());
					item.setNM(rec.getTRAN_KIND_NM());
					// Rows are appended without clearing, so the lists rely on this lookup being
					// answered once per screen.
					allUsages.add(item);
					rec.moveNext();
				}
				for (int i = 0; i < record.getLength(); i++) {
					UsageItem item = new UsageItem();
					item.setUsageCd(record.getUSE_USAG_CD());
					item.setNM(record.getUSE_USAG_NM());
					recentUsages.add(item);
					record.moveNext();
				}
				// The recent group comes first and then the main group, the same order used when
				// the search text is cleared.
				addRecentUsageGroup();
				populateGroups(allUsages, "");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lookup errors are ignored, which leaves the list empty.
	 */
	@Override
	public void onTranError(Context context, String tranNo, Object o) {

	}

	/********************************************************
	 * 이전 사용처 그룹 추가
	 ********************************************************/
	private void addRecentUsageGroup() {
		try {
			// An empty recent list adds no group, so the main group stays at index 0.
			if (recentUsages != null && recentUsages.size() > 0) {
				TranKindGroup mGroup = new TranKindGroup();
				mGroup.setGroupName(getString(R.string.receipt_use_selection_05));
				mGroup.setTranKindData(recentUsages);
				groups.add(mGroup);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********************************************************
	 * onCreate
	 ********************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// The layout must be set before initViews, which finds its views by id.
			setContentView(R.layout.receipt_use_selection_activity);
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

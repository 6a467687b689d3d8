/*
 * Builds and immediately shows an AlertDialog holding a CustomDatePicker, preset from a Calendar
 * the caller passes in. On the set button, the chosen Calendar is overwritten in place with the
 * picked day at midnight, and its Date is sent to the listener. Both buttons close the dialog. The
 * listener is attached with setOnOnDateListener after construction, which works because it is read
 * only when the button is pressed. Any failure while building the dialog is printed, and then no
 * dialog appears.
 */
package com.brilalin.serp3_0.ui.comm.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.appcompat.app.AlertDialog;

import com.brilalin.serp3_0.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 날짜 선택 다이얼로그
 */
public class DatePickerHelper {
	
	/**
	 * 날짜 선택시 수행될 이벤트 리스너
	 */
	public interface OnDateSetListener {
		
		/**
		 * 날짜 선택시 호출 메소드
		 * @param time
		 */
	    void onDateSet(Date time);
	}

	/**
	 * Read at click time. If it is null, the pick still updates the Calendar but no one is
	 * notified.
	 */
	private OnDateSetListener listener;
	
	/**
	 * @comment 생성자, 커스텀 날짜 선택 다이얼로그 사용. flag가 true이면 calstr, 아니면 caled를 사용
	 * @param context
	 * @param calstr
	 * @param caled
	 * @param flag
	 */
	@SuppressLint("InflateParams")
	public DatePickerHelper(Context context, Calendar calstr, Calendar caled, boolean flag) {
		
		try {
			
			View pickerView = android.view.View.inflate(context, R.layout.comm_date_picker, null);
			
			final AlertDialog builder = new AlertDialog.Builder(context, R.style.DatePickerBackground).create();
			
			final CustomDatePicker picker = (CustomDatePicker) pickerView.findViewById(R.id.datepicker);
			
			// flag picks which of the two Calendars is shown and then mutated. The other one is
			// never read, so it may be null.
			if(flag == true){

				// 기준 날짜로 초기화
				picker.updateDate(calstr.get(Calendar.YEAR), calstr.get(Calendar.MONTH), calstr.get(Calendar.DAY_OF_MONTH));
				pickerView.findViewById(R.id.btnSet).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {

							// DatePicker months and Calendar months are both zero-based, so
							// getMonth passes straight through (picker month 0 sets Calendar.MONTH
							// 0, January), and hour, minute and second are zeroed.
							calstr.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
							// set(y, m, d, h, min, s) leaves milliseconds untouched, so they are
							// cleared separately to get an exact midnight value.
							calstr.set(Calendar.MILLISECOND, 0);

							// 결과 이벤트 전송
							if (listener != null) {
								listener.onDateSet(calstr.getTime());
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Dismissal runs after the try, so the dialog closes even if the listener
						// throws.
						builder.dismiss();
					}
				});

			}else{

				// 기준 날짜로 초기화
				picker.updateDate(caled.get(Calendar.YEAR), caled.get(Calendar.MONTH), caled.get(Calendar.DAY_OF_MONTH));
				pickerView.findViewById(R.id.btnSet).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {

							caled.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
							caled.set(Calendar.MILLISECOND, 0);

							// 결과 이벤트 전송
							if (listener != null) {
								listener.onDateSet(caled.getTime());
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						builder.dismiss();
					}
				});

			}

			pickerView.findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
			
			builder.setView(pickerView);
			builder.show();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * @comment 생성자, 커스텀 날짜 선택 다이얼로그 사용..
	 * @param context
	 * @param calendar
	 */
	@SuppressLint("InflateParams")
	public DatePickerHelper(Context context, Calendar calendar) {
		
		try {
			
			View pickerView = android.view.View.inflate(context, R.layout.comm_date_picker, null);
			
			final AlertDialog builder = new AlertDialog.Builder(context, R.style.DatePickerBackground).create();
			
			final CustomDatePicker picker = (CustomDatePicker) pickerView.findViewById(R.id.datepicker);
			
			// 기준 날짜로 초기화
			picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			
			pickerView.findViewById(R.id.btnSet).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						
						// Uses the same midnight normalization as the two-Calendar constructor,
						// written back into the caller's Calendar.
						calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						
						// 결과 이벤트 전송
						if (listener != null) {
							listener.onDateSet(calendar.getTime());
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					builder.dismiss();
				}
			});
			
			pickerView.findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
			
			builder.setView(pickerView);
			builder.show();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @comment 날짜 선택 리스너 설정
	 * @param listener
	 */
	public void setOnOnDateListener(OnDateSetListener listener) {
		this.listener = listener;
	}
}

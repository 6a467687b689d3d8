package com.brilalin.serp3_0.ui.comm.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.comm.DialogHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * 날짜 / 시간 선택 다이얼로그
 */
public class DateTimePickerHelper {

	/**
	 * 날짜 선택시 수행될 이벤트 리스너
	 */
	public interface OnDateTimeSetListener {

		/**
		 * 날짜 선택시 호출 메소드
		 * @param time
		 */
		void onDateTimeSet(Date time);
	}

	private OnDateTimeSetListener listener;

	/**
	 * Working copy that the result is written into, so neither argument calendar is modified.
	 */
	private Calendar calendar;

	/**
	 * @comment 선택한 일시가 calstr 이후이면 경고를 표시한다.
	 * @param context
	 * @param calstr
	 * @param caled
	 */
	@SuppressLint("InflateParams")
	public DateTimePickerHelper(final Context context, final Calendar calstr, Calendar caled) {

		// calstr must not be null. It seeds the pickers when caled is null, and it is always the
		// upper limit checked on Set.
		try {

			calendar = Calendar.getInstance();
			View pickerView = android.view.View.inflate(context, R.layout.comm_date_time_picker, null);

			final AlertDialog builder = new AlertDialog.Builder(context).create();

			final CustomDatePicker datePicker = (CustomDatePicker) pickerView.findViewById(R.id.datepicker);
			final TimePicker timePicker = (TimePicker) pickerView.findViewById(R.id.timepicker);

			// 초기 일시 설정
			if (caled == null) {

				datePicker.updateDate(calstr.get(Calendar.YEAR), calstr.get(Calendar.MONTH), calstr.get(Calendar.DAY_OF_MONTH));
				// HOUR_OF_DAY is 0-23, the range the picker expects.
				timePicker.setCurrentHour(calstr.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(calstr.get(Calendar.MINUTE));

			} else {

				// 날짜 : 기존 값의 변경을 피하기 위해 복사한다.
				calendar.setTime(caled.getTime());
				datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

				// 시간 : 기존 값의 변경을 피하기 위해 복사한다.
				timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			}

			pickerView.findViewById(R.id.btnSet).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						// 날짜
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						calendar.set(Calendar.MILLISECOND, 0);

						// 선택한 일시가 기준 일시보다 미래일 경우 경고 후 종료.
						if(calendar.getTime().after(calstr.getTime())){

							// The picker closes before the warning, and the listener is not
							// called.
							builder.dismiss();
							DialogHelper.showAlert(context,context.getString(R.string.dlg_alert_title_01), context.getString(R.string.create_receipt_15), context.getString(R.string.dlg_alert_ok), null, false);
							return ;

						}

						// 결과 이벤트 전송
						if (listener != null) {
							listener.onDateTimeSet(calendar.getTime());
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
	 * @comment 날짜 / 시간 선택 리스너 설정
	 * @param listener
	 */
	public void setOnOnDateTimeListener(OnDateTimeSetListener listener) {
		this.listener = listener;
	}
}

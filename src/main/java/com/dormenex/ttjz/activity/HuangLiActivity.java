/*
 * Shows a decoration almanac: each create copies the bundled "huangli" asset database to this
 * app's database path, opens it through a DAO session, and shows the lunar date and the yi/ji text
 * for today. It then does the same for each date tapped on a CaldroidFragment calendar. A tap on a
 * cell from the month before or after the one shown only pages the calendar one month toward it. A
 * tap inside the shown month highlights that date and restores the colours of the one before,
 * which is kept in lastDate. initDB must run before any query, because it is what sets daoSession.
 */
package com.dormenex.ttjz.activity;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ab.util.AbDateUtil;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.CalendarHelper;
import com.roomorama.caldroid.ChinaDate;
import com.dormenex.ttjz.DaoMaster;
import com.dormenex.ttjz.DaoSession;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.base.HuangLiDatabaseOpenHelper;
import com.dormenex.ttjz.huangli;
import com.dormenex.ttjz.huangliDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HuangLiActivity extends BaseActivity {
	private CaldroidFragment caldroidFragment;

	/**
	 * The date that is highlighted now. It stays null until the first tap inside the shown month;
	 * showing today's data at start does not set it.
	 */
	private Date lastDate = null;

	private TextView mTv_yi;

	private TextView mTv_ji;

	private TextView mTv_nongli;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huangli);
		initToolBar("装修黄历", 1, null);
		mTv_yi = (TextView) findViewById(R.id.tv_yi);
		mTv_ji = (TextView) findViewById(R.id.tv_ji);
		mTv_nongli = (TextView) findViewById(R.id.tv_nongli);
		initDB();
		caldroidFragment = new CaldroidFragment();
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);

		t.commit();

		final CaldroidListener listener = new CaldroidListener() {
			@Override
			public void onSelectDate(Date date, View view) {
				// Reads the shown year and month from the title text: the first four characters
				// are the year, and the month lies between "年" and "月". For example, "2016年3月"
				// gives 2016 and 3.
				TextView monthTextView = caldroidFragment
						.getMonthTitleTextView();
				String monthTitle = monthTextView.getText().toString();
				int postionYu = monthTitle.indexOf("年");
				int positionYue = monthTitle.indexOf("月");
				String trimmedMonthTitle = monthTitle.trim();
				String year = monthTitle.substring(0, 4);
				String month = trimmedMonthTitle.substring(postionYu + 1, positionYue);
				String selectedDate = formatter.format(date);
				int month1 = Integer.valueOf(month.trim());
				int year1 = Integer.valueOf(year);
				int year2 = Integer.valueOf(selectedDate.substring(0, 4));
				int month2 = date.getMonth() + 1;

				// Compares the tapped date with the shown month. With March 2016 shown, a tap on 2
				// April gives 3 < 4 in the same year, so the calendar goes to the next month. With
				// December 2016 shown, a tap on 1 January 2017 goes forward on the year check.
				// Nothing is selected or looked up on such a tap.
				if (month1 != month2) {
					if (year1 == year2) {
						if (month1 < month2) {
							caldroidFragment.nextMonth();

						} else {
							caldroidFragment.prevMonth();
						}
					} else if (year1 < year2) {
						caldroidFragment.nextMonth();
					} else {
						caldroidFragment.prevMonth();
					}

				} else {
					// Dates are compared at day level through the DateTime conversion, so tapping
					// the date that is already highlighted does nothing.
					if (lastDate == null || !CalendarHelper
							.convertDateToDateTime(date)
							.equals(CalendarHelper
									.convertDateToDateTime(lastDate))) {
						// 设置新点击背景的日期背景和字样颜色
						caldroidFragment.setBackgroundDrawableForDate(
								new ColorDrawable(getResources().getColor(R.color.blue)), date);

						caldroidFragment.setTextColorForDate(R.color.white,
								date);
						// 将上一次点击的选中效果去除
						if (lastDate != null) {
							// Restores the previous cell: red text if it is today, darker gray if
							// it lies in a different month from the new date, otherwise the normal
							// cell colour.
							caldroidFragment.setBackgroundDrawableForDate(
									new ColorDrawable(getResources().getColor(R.color.white)), lastDate);

							if (CalendarHelper.convertDateToDateTime(new Date())
									.equals(CalendarHelper
											.convertDateToDateTime(lastDate))) {
								caldroidFragment.setTextColorForDate(
										R.color.red, lastDate);
							}

							else if (!CalendarHelper
									.convertDateToDateTime(date)
									.getMonth()
									.equals(CalendarHelper
											.convertDateToDateTime(lastDate)
											.getMonth())) {
								caldroidFragment.setTextColorForDate(
										R.color.caldroid_darker_gray, lastDate);
							} else {
								caldroidFragment.setTextColorForDate(
										R.color.cell_text_color, lastDate);
							}

						}

						// Set only after the old cell is restored, so the next tap restores this
						// one.
						lastDate = date;

						huangliDao dao = daoSession.getHuangliDao();
						// selectedDate has the form yyyy-MM-dd, so characters 0–4 are the year,
						// 5–7 the month and the last two the day. The query strips one leading
						// zero, turning "03" into "3" while "12" stays as it is, and compares Y, M
						// and D as strings.
						String year3 = selectedDate.substring(0, 4);

						String month3 = selectedDate.substring(5, 7);

						String date3 = selectedDate.substring(
								selectedDate.length() - 2, selectedDate.length());
						// 查询所选日期的黄历
						List<huangli> result = dao
								.queryBuilder()
								.where(huangliDao.Properties.Y.eq(year3))
								.where(huangliDao.Properties.M.eq(month3
										.substring(0, 1).equals("0") ? month3
										.substring(1, 2) : month3))
								.where(huangliDao.Properties.D.eq(date3
										.substring(0, 1).equals("0") ? date3
										.substring(1, 2) : date3)).list();
						// 获取所选日期的农历日期
						int year4 = Integer.valueOf(year3);
						int month4 = Integer.valueOf(month3.substring(0, 1)
								.equals("0") ? month3.substring(1, 2) : month3);
						int date4 = Integer.valueOf(date3.substring(0, 1)
								.equals("0") ? date3.substring(1, 2) : date3);
						// Converts the same unpadded year, month and day to integers for the lunar
						// date text.
						String nongli = ChinaDate.oneDay(year4, month4, date4);
						mTv_nongli.setText(nongli);

						// 显示所选日期的宜忌详情
						if (result != null && result.size() > 0) {
							mTv_yi.setText(result.get(0).getYi());
							mTv_ji.setText(result.get(0).getJi());
						} else {
							mTv_yi.setText("");
							mTv_ji.setText("");
						}
						// Redraws the calendar so that the new background and text colours take
						// effect.
						caldroidFragment.refreshView();
					}
				}

			}

			@Override
			public void onChangeMonth(int month, int year) {
			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onCaldroidViewCreated() {
				caldroidFragment.getLeftArrowButton();

			}

		};
		caldroidFragment.setCaldroidListener(listener);
		// 显示今天的黄历信息
		String currentDate = AbDateUtil.getCurrentDate("yyyy-MM-dd");
		huangliDao dao = daoSession.getHuangliDao();

		String year = currentDate.substring(0, 4);

		String month = currentDate.substring(5, 7);

		String date = currentDate.substring(currentDate.length() - 2,
				currentDate.length());
		List<huangli> result = dao
				.queryBuilder()
				.where(huangliDao.Properties.Y.eq(year))
				.where(huangliDao.Properties.M.eq(month.substring(0, 1)
						.equals("0") ? month.substring(1, 2) : month))
				.where(huangliDao.Properties.D.eq(date.substring(0, 1).equals(
						"0") ? date.substring(1, 2) : date)).list();
		int year1 = Integer.valueOf(year);
		int month1 = Integer.valueOf(month.substring(0, 1).equals("0") ? month
				.substring(1, 2) : month);
		int date1 = Integer.valueOf(date.substring(0, 1).equals("0") ? date
				.substring(1, 2) : date);
		String nongli = ChinaDate.oneDay(year1, month1, date1);
		mTv_nongli.setText(nongli);
		if (result != null && result.size() > 0) {
			mTv_yi.setText(result.get(0).getYi());
			mTv_ji.setText(result.get(0).getJi());
		} else {
			mTv_yi.setText("");
			mTv_ji.setText("");
		}
		caldroidFragment.refreshView();

	}

	/**
	 * Set when the activity is constructed, so it is ready before onCreate and its listener use
	 * it.
	 */
	final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Both are set in initDB and shared by the start-up query and the tap listener.
	 */
	public DaoMaster daoMaster;

	public DaoSession daoSession;

	/**
	 * Copies the asset first, so that the helper opened under the same name "huangli" finds the
	 * copied file. Any existing file at that path is overwritten on every start.
	 */
	private void initDB() {
		InputStream inputStream = null;
		try {
			inputStream = getAssets().open("huangli");
		} catch (IOException e) {
			e.printStackTrace();
		}
		write(inputStream);
		HuangLiDatabaseOpenHelper helper = new HuangLiDatabaseOpenHelper(this,
				"huangli", null);
		SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
		daoMaster = new DaoMaster(sqLiteDatabase);
		daoSession = daoMaster.newSession();
	}

	/**
	 * Streams the input to the database path in 1024-byte chunks until read returns -1. An
	 * IOException is only printed, and initDB goes on to open the database afterwards.
	 */
	public void write(InputStream inputStream) {
		try {
			OutputStream outputStream = new FileOutputStream(
					getDatabasePath("huangli"));
			byte buffer[] = new byte[1024];
			int length = 0;
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
			inputStream.close();
			outputStream.flush();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

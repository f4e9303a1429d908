/*
 * Fills a store-detail panel from one GetStore.Store record and then from a demo-car lookup
 * result. The constructor takes the container and the store, and gets the activity and StoreView
 * from the ViewController singleton. initializeStore starts the demo-car task, then writes the
 * name, the channel badge, the address, the service toggles and three contact sections (new car,
 * used car, service). Those sections use the store's numbered field sets 1, 2 and 3.
 * setDemoCarResult fills the trial and display car lists, shows the store bitmap if setStoreImage
 * has already loaded one, and closes the StoreView alert.
 */
package jp.melneren.carapp.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.api.democar.GetDemoCar;
import jp.melneren.carapp.api.store.GetStore;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.view.StoreView;

/**
 * Each instance is bound to one container and one store, and every lookup goes through
 * mViewGroup.findViewById, so the ids used here must exist inside that container.
 */
public class StoreDetailShow {

    Handler mHandler = new Handler();
    /**
     * Created anew on each initializeStore call. This instance is passed to the task, so the task
     * can refer back to this object.
     */
    private ProxyManagerDemoCarTask task = null;

    private Activity mActivity = null;
    private ViewGroup mViewGroup = null;

    private StoreView mStoreView = null;
    /**
     * Stays null until setStoreImage decodes an image, and is read only in setDemoCarResult.
     */
    private Bitmap mStoreImage = null;
    private GetStore.Store mStore = null;

    /**
     * One static span instance, applied by createDemoCarLabel to each tablet car label.
     */
    private static StyleSpan sBoldStyleSpan = new StyleSpan(Typeface.BOLD);

    /**
     * ViewController must already hold the common activity and the StoreView, because both are
     * read once here and kept.
     */
    public StoreDetailShow(ViewGroup view, GetStore.Store store) {
        mActivity = ViewController.getInstance().getCommonActivity();
        mViewGroup = view;
        mStore = store;
        mStoreView = ViewController.getInstance().getStoreView();
    }

    /**
     * 店舗情報表示初期化処理
     */
    public void initializeStore() {

        // 試乗車・展示車取得
        task = new ProxyManagerDemoCarTask(this);
        // Passes the sales office code and the store code as the task's two parameters. The lookup
        // is started before any view is filled.
        task.execute(mStore.saleOfficeCD, mStore.storeCdTcom);

        // 店舗名称
        setTextView(R.id.store_detail_saleoffece_store_name, mStore.getToastTitle());

        // チャネル
        if ("T".equals(mStore.channel)) {
            // At most one badge is made visible. For any channel other than T, P, C or N, every
            // badge keeps its layout visibility.
            mViewGroup.findViewById(R.id.store_detail_chanel_t_image).setVisibility(View.VISIBLE);
        } else if ("P".equals(mStore.channel)) {
            mViewGroup.findViewById(R.id.store_detail_chanel_p_image).setVisibility(View.VISIBLE);
        } else if ("C".equals(mStore.channel)) {
            mViewGroup.findViewById(R.id.store_detail_chanel_c_image).setVisibility(View.VISIBLE);
        } else if ("N".equals(mStore.channel)) {
            mViewGroup.findViewById(R.id.store_detail_chanel_n_image).setVisibility(View.VISIBLE);
        }

        // 所在地
        setTextView(R.id.store_detail_address_text, mStore.address);

        // 問い合わせ先
        setTextView(R.id.store_detail_tel_main_text, mStore.tel1);

        // 構内点検
        if (mStore.unifInspectionFlg == 1) {
            ((ToggleButton)mViewGroup.findViewById(R.id.store_detail_service_Inspection)).setSelected(true);
        }

        // 即日点検
        if (mStore.unifImmediateInspectionFlg == 1) {
            ((ToggleButton)mViewGroup.findViewById(R.id.store_detail_service_ImmediateInspection)).setSelected(true);
        }

        // きずなクイック（ボディ用）
        if (mStore.unifKizunaxBumperBodyFlg == 1 || mStore.unifKizunaxBumperFlg == 1) {
            ((ToggleButton)mViewGroup.findViewById(R.id.store_detail_service_KizunaxBumperBody)).setSelected(true);
        }

        // 板金塗装
        if (mStore.unifSheetMetalCoatingFlg == 1) {
            ((ToggleButton)mViewGroup.findViewById(R.id.store_detail_service_SheetMetalCoating)).setSelected(true);
        }

        // カーケア整備
        if (mStore.unifCarCareFlg == 1) {
            ((ToggleButton)mViewGroup.findViewById(R.id.store_detail_service_CarCare)).setSelected(true);
            ((ToggleButton)mViewGroup.findViewById(R.id.store_detail_service_InspectionAndMaintenanceCarCare)).setSelected(true);
        }

        // 新車
        if (mStore.newcarUcarStoreType == 1 || mStore.newcarUcarStoreType == 2) {

            // 電話番号
            setTellorHoliday(R.id.store_detail_service_new_car_tell_label,
                    R.id.store_detail_service_new_car_tell, mStore.tel1);

            // 営業時間
            setOpeningTime(R.id.store_detail_service_new_car_time_label,
                    R.id.store_detail_service_new_car_time,
                    mStore.weekdayOpenHourStart1,
                    mStore.weekdayOpenHourEnd1,
                    mStore.saturdayOpenHourStart1,
                    mStore.saturdayOpenHourEnd1,
                    mStore.sundayOpenHourStart1,
                    mStore.sundayOpenHourEnd1,
                    mStore.holidayOpenHourStart1,
                    mStore.holidayOpenHourEnd1);

            // 定休日
            setTellorHoliday(R.id.store_detail_service_new_car_holiday_label,
                    R.id.store_detail_service_new_car_holiday,
                    mStore.closedComment1);
        } else {
            ((LinearLayout)mViewGroup.findViewById(R.id.store_detail_service_new_car)).setVisibility(View.GONE);
        }


        // 中古車
        LinearLayout ucar = (LinearLayout)mViewGroup.findViewById(R.id.store_detail_service_used_car);
        // newcarUcarStoreType selects the sections: 1 shows only new car, 2 shows both, 3 shows
        // only used car. Any other value hides both.
        if (mStore.newcarUcarStoreType == 2 || mStore.newcarUcarStoreType == 3) {

            // 電話番号
            setTellorHoliday(R.id.store_detail_service_used_car_tell_label,
                    R.id.store_detail_service_used_car_tell, mStore.tel2);

            // 営業時間
            setOpeningTime(R.id.store_detail_service_used_car_time_label,
                    R.id.store_detail_service_used_car_time,
                    mStore.weekdayOpenHourStart2,
                    mStore.weekdayOpenHourEnd2,
                    mStore.saturdayOpenHourStart2,
                    mStore.saturdayOpenHourEnd2,
                    mStore.sundayOpenHourStart2,
                    mStore.sundayOpenHourEnd2,
                    mStore.holidayOpenHourStart2,
                    mStore.holidayOpenHourEnd2);

            // 定休日
            setTellorHoliday(R.id.store_detail_service_used_car_holiday_label,
                    R.id.store_detail_service_used_car_holiday,
                    mStore.closedComment2);

            // 表示項目がなければ項目自体を非表示にする
            int serviceTime = mViewGroup.findViewById(R.id.store_detail_service_used_car_time_label).getVisibility();
            // After the three setters run, a label is GONE exactly when its value was empty or its
            // hours were incomplete.
            int serviceTel = mViewGroup.findViewById(R.id.store_detail_service_used_car_tell_label).getVisibility();
            int serviceHoliday = mViewGroup.findViewById(R.id.store_detail_service_used_car_holiday_label).getVisibility();
            // If there is no tel2, no complete hour pair in set 2 and no closedComment2, the
            // used-car block is hidden as a whole, so no empty heading remains.
            if (serviceTime == View.GONE && serviceTel == View.GONE && serviceHoliday == View.GONE) {
                ucar.setVisibility(View.GONE);
            }


        } else {
            // This block is hidden for types 1 and other values outside 2 and 3, and its labels
            // are never filled.
            ucar.setVisibility(View.GONE);
        }

        // ウェルキャブ
        LinearLayout welcab = (LinearLayout)mViewGroup.findViewById(R.id.store_detail_service_welcab);
        if (mStore.wcabStationFlg == 1 ) {
            welcab.setVisibility(View.GONE);
        } else {
            welcab.setVisibility(View.GONE);
        }

        // サービス工場
        LinearLayout service = (LinearLayout)mViewGroup.findViewById(R.id.store_detail_service_service);
        // The service section appears when any one of the six service flags equals 1. This is the
        // same set of flags that drives the toggles above.
        if (mStore.unifInspectionFlg == 1 ||
                mStore.unifCarCareFlg == 1 ||
                mStore.unifSheetMetalCoatingFlg == 1 ||
                mStore.unifImmediateInspectionFlg == 1 ||
                mStore.unifKizunaxBumperFlg == 1 ||
                mStore.unifKizunaxBumperBodyFlg == 1 ) {

            // 電話番号
            setTellorHoliday(R.id.store_detail_service_service_tell_label,
                    R.id.store_detail_service_service_tell, mStore.tel3);

            // 営業時間
            setOpeningTime(R.id.store_detail_service_service_time_label,
                    R.id.store_detail_service_service_time,
                    mStore.weekdayOpenHourStart3,
                    mStore.weekdayOpenHourEnd3,
                    mStore.saturdayOpenHourStart3,
                    mStore.saturdayOpenHourEnd3,
                    mStore.sundayOpenHourStart3,
                    mStore.sundayOpenHourEnd3,
                    mStore.holidayOpenHourStart3,
                    mStore.holidayOpenHourEnd3);

            // 定休日
            setTellorHoliday(R.id.store_detail_service_service_holiday_label,
                    R.id.store_detail_service_service_holiday,
                    mStore.closedComment3);

            // 表示項目がなければ項目自体を非表示にする
            int serviceTime = mViewGroup.findViewById(R.id.store_detail_service_service_tell_label).getVisibility();
            int serviceTel = mViewGroup.findViewById(R.id.store_detail_service_service_time_label).getVisibility();
            int serviceHoliday = mViewGroup.findViewById(R.id.store_detail_service_service_holiday_label).getVisibility();
            // The service block collapses under the same rule as the used-car block: it hides only
            // when its tel, time and holiday labels are all GONE.
            if (serviceTime == View.GONE && serviceTel == View.GONE && serviceHoliday == View.GONE) {
                service.setVisibility(View.GONE);
            }


        } else {
            // No service flag is 1, so set 3 (tel3, hours 3, closedComment3) is never shown.
            service.setVisibility(View.GONE);
        }
    }

    /**
     * TextViewに文字列をセットする
     *
     * @param resId     TextViewのリソースID
     * @param value     文字列
     */
    private void setTextView(int resId, String value) {
        // An id that is missing from mViewGroup is skipped silently rather than failing.
        TextView txt = (TextView)mViewGroup.findViewById(resId);
        if (txt != null) {
            txt.setText(value);
        }
    }

    /**
     * 電話番号または定休日をセットする
     *
     * @param labelId   ラベルのリソースID
     * @param valudId   値のリソースID
     * @param value     値
     */
    private void setTellorHoliday(int labelId, int valudId, String value) {
        // When the value is empty, only the label is hidden. The value view is not touched, so any
        // text from the layout stays inside the hidden label.
        if (!Util.isEmpty(value)) {
            mViewGroup.findViewById(labelId).setVisibility(View.VISIBLE);
            setTextView(valudId, value);
        } else {
            mViewGroup.findViewById(labelId).setVisibility(View.GONE);
        }
    }

    /**
     * 営業時間をセットする
     *
     * @param labelId       ラベルのリソースID
     * @param valudId       値のリソースID
     * @param wopen         平日開店時間
     * @param wend          平日閉店時間
     * @param satopen       土曜開店時間
     * @param satend        土曜閉店時間
     * @param sunopen       日曜開店時間
     * @param sunend        日曜閉店時間
     * @param hopen         祝日開店時間
     * @param hend          祝日閉店時間
     */
    private void setOpeningTime(int labelId, int valudId, String wopen, String wend, String satopen, String satend,
                                String sunopen, String sunend, String hopen, String hend) {
        // Each day type adds one entry, and only when both its open and its close strings are
        // non-empty. A lone open or close time is dropped.
        List<String> times = new LinkedList<String>();
        if (!Util.isEmpty(wopen) && !Util.isEmpty(wend)) {
            times.add(String.format("(平日)%s〜%s", wopen, wend));
        }
        if (!Util.isEmpty(satopen) && !Util.isEmpty(satend)) {
            times.add(String.format("(土)%s〜%s", satopen, satend));
        }
        if (!Util.isEmpty(sunopen) && !Util.isEmpty(sunend)) {
            times.add(String.format("(日)%s〜%s", sunopen, sunend));
        }
        if (!Util.isEmpty(hopen) && !Util.isEmpty(hend)) {
            times.add(String.format("(祝)%s〜%s", hopen, hend));
        }

        // If no day type had a full pair, the whole hours label is hidden and the value view keeps
        // its earlier text.
        if (times.size() == 0) {
            mViewGroup.findViewById(labelId).setVisibility(View.GONE);
        } else {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < times.size(); i++) {
                // On tablets the entries are joined with "／", and a line break is added before the
                // third. For four entries A, B, C, D this gives "A／B\n／C／D". With two entries it
                // gives "A／B".
                if (Util.isTablet()) {
                    if (!Util.isEmpty(result.toString())) {
                        if (i == 2) {
                            result.append("\n／");
                        } else {
                            result.append("／");
                        }
                    }
                } else {
                    // On phones each entry goes on its own line. The check for an empty builder
                    // keeps a break off the first entry.
                    if (!Util.isEmpty(result.toString())) {
                        result.append("\n");
                    }
                }
                result.append(times.get(i));
            }

            // The label is made visible again, which undoes any earlier GONE when this runs a
            // second time.
            mViewGroup.findViewById(labelId).setVisibility(View.VISIBLE);
            setTextView(valudId, result.toString());
        }
    }

    /**
     * 試乗車・展示車取得完了後の処理
     */
    public void setDemoCarResult(GetDemoCar.GetDemoCarResult result) {
        // A null result, a null list and an empty list are all handled the same way: the combined
        // trial and display area is hidden. The store image and the closing of the alert below
        // still run.
        if (result == null || result.demoCarList == null || result.demoCarList.size() <= 0) {
            SLog.d("試乗車・展示車が存在しない");
            mViewGroup.findViewById(R.id.store_detail_trial_demo_area).setVisibility(View.GONE);
        } else {
            boolean demo = false;
            boolean trial = false;
            LinearLayout demoCarLinear = (LinearLayout)mViewGroup.findViewById(R.id.store_detail_democar_list);
            LinearLayout trialCarLinear = (LinearLayout)mViewGroup.findViewById(R.id.store_detail_trialcar_list);

            for (GetDemoCar.DemoCar car : result.demoCarList) {

                // 試乗車の場合、trialCarLinearに展示車の場合、demoCarLinearに追加する
                if (car.democarDiv == 1) {
                    SLog.d("試乗車：%s", car.carNameEn);
                    trialCarLinear.addView(createDemoCarLabel(car));
                    trial = true;
                } else {
                    SLog.d("展示車：%s",car.carNameEn);
                    demoCarLinear.addView(createDemoCarLabel(car));
                    demo = true;
                }
            }

            // With a non-empty list, at least one of the flags is true. So this first branch is
            // reached only when the list is empty, which the check above already handles.
            if (!trial && !demo) {
                SLog.d("両方該当車種が存在しない");
                mViewGroup.findViewById(R.id.store_detail_trial_demo_area).setVisibility(View.GONE);
            } else if (!trial) {
                SLog.d("試乗車のみ存在しない");
                mViewGroup.findViewById(R.id.store_detail_trial_car).setVisibility(View.GONE);
                mViewGroup.findViewById(R.id.store_detail_trial_demo_middle_line).setVisibility(View.GONE);
            } else if (!demo) {
                SLog.d("展示車のみ存在しない");
                mViewGroup.findViewById(R.id.store_detail_demo_car).setVisibility(View.GONE);
                mViewGroup.findViewById(R.id.store_detail_trial_demo_middle_line).setVisibility(View.GONE);
            }
        }

        // 店舗画像
        if (mStoreImage != null) {
            // The image appears only if setStoreImage ran and finished before this method.
            // Otherwise the ImageView keeps whatever the layout gives it.
            ImageView storeImage = (ImageView)mViewGroup.findViewById(R.id.store_detail_store_image);
            storeImage.setImageBitmap(mStoreImage);
        }

        // Runs on every path, so the alert on StoreView is closed whether or not any cars were
        // found.
        mStoreView.closeAlertView();
    }

    /**
     * 試乗車・展示車情報のViewを取得する
     *
     * @param car       車両情報
     * @return          試乗車・展示車情報のView
     */
    private LinearLayout createDemoCarLabel(GetDemoCar.DemoCar car) {
        LinearLayout result;
        // The tablet and phone layouts must both contain the store_detail_car_name and
        // store_detail_car_grade ids. Inflating with a null parent gives a view with no parent
        // yet, ready for the addView calls in setDemoCarResult.
        if (Util.isTablet()) {
            result = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.store_detail_democar, null);
        } else {
            result = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.store_detail_democar_phone, null);
        }

        TextView carText = (TextView)result.findViewById(R.id.store_detail_car_name);
        TextView gradeText = (TextView)result.findViewById(R.id.store_detail_car_grade);

        if (car != null) {
            String carNameGradeValue = String.format("%s %s", car.carName,car.gradeName);
            // The two leading spaces separate this text from the name when the tablet joins them.
            // The string reads, for example, "  1500cc / 2WD / White" for displacement 1500, drive
            // 2WD and colour White.
            String otherValue = String.format("  %scc / %s / %s", car.totalDisplacement, car.driveSystem, car.colorName);

            // On phones the name and grade line and the spec line go into two separate TextViews.
            if (!Util.isTablet()) {
                carText.setText(carNameGradeValue);
                gradeText.setText(otherValue);
            } else {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(carNameGradeValue);
                int end = sb.length();
                sb.append(otherValue);
                // Only the name and grade part is bold. For carName "A" and gradeName "B", end is
                // 3, so characters 0 to 2 ("A B") are bold and the spec text after them is not.
                // The grade view is cleared so nothing is shown twice.
                sb.setSpan(sBoldStyleSpan, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                carText.setText(sb);
                gradeText.setText("");
            }
        } else {
            // A null car still gives a row, showing "なし".
            carText.setText("なし");
            gradeText.setText("");
        }

        return result;
    }

    /**
     * Downloads the store image from storeImageFileUrl and decodes it into mStoreImage. It does
     * nothing when the URL is empty.
     */
    public void setStoreImage() {
        if (!Util.isEmpty(mStore.storeImageFileUrl)) {
            try {
                URL url = new URL(mStore.storeImageFileUrl);
                // openStream performs blocking network I/O on the calling thread. On Android,
                // doing this on the main thread throws NetworkOnMainThreadException.
                InputStream imageStream = url.openStream();
                // decodeStream returns null for data it cannot decode. In that case mStoreImage
                // stays null, and setDemoCarResult skips the image.
                mStoreImage = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
            } catch (MalformedURLException e) {
                // A malformed URL or a read failure is only printed. mStoreImage keeps its earlier
                // value, and no error reaches the caller.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}

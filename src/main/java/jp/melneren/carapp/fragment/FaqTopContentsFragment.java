/*
 * Builds the FAQ category page: a heading with the car name and a vertical list of buttons, one
 * for each contents entry in the category held by the shared FaqView. onCreateView picks the
 * tablet or phone layout, sets the heading, fills the faq_list container through setListButton,
 * and then has FaqView refresh the header and back button. setButton styles each button in code
 * and wires its click to FaqView.clickContentsButton with that button's entry. The Activity and
 * the FaqView come from the ViewController singleton when the fragment is constructed.
 */
package jp.melneren.carapp.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.json.FaqJson;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.view.FaqView;

public class FaqTopContentsFragment extends Fragment {

    private View mTopContentsView;
    /**
     * Inflation and resource lookups go through this Activity from ViewController, not through the
     * fragment's getActivity().
     */
    private Activity mActivity = ViewController.getInstance().getCommonActivity();
    private FaqView mFaqView = ViewController.getInstance().getFaqView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SLog.d("-----FaqTopContentsFragment onCreateView.-----");

        //タブレットとフォンでレイアウトを切り替え
        if (Util.isTablet()) {

            mTopContentsView = inflater.inflate(R.layout.faq_top_contents_view, container, false);
        } else{
            mTopContentsView = inflater.inflate(R.layout.faq_top_contents_view_phone, container, false);
        }

        // 初期情報をセット
        TextView faqTopText1 = (TextView)mTopContentsView.findViewById(R.id.faqTopText1);
        // The car name and the string resource are concatenated with nothing between them.
        faqTopText1.setText(ViewController.getInstance().getCarDataJson().getCarName() + mActivity.getResources().getString(R.string.faq_top_text1));

        // リストボタン追加
        setListButton();

        // ヘッダを更新する
        mFaqView.updateHeaderTitle();
        mFaqView.updateBackButtonVisibility();

        return mTopContentsView;
    }

    /**
     * Requires mTopContentsView, so it runs only from onCreateView. An empty contents list adds no
     * rows and leaves faq_list empty.
     */
    private void setListButton() {
        LinearLayout faq_list = (LinearLayout) mTopContentsView.findViewById(R.id.faq_list);

        // リストを取得
        List<FaqJson.Category.Contents> contentsList = mFaqView.getFaqJson().getContentsList(mFaqView.getCategoryName());

        // Rows are inflated with a null parent, so the layout params of each row's root are
        // dropped, and addView gives the row the container's default params.
        for (int i = 0; i < contentsList.size(); i++) {

            //タブレット/フォンで処理を分ける
            LinearLayout rowLayout = null;
            Button button = null;
            View separator = null;
            if (Util.isTablet()) {
                // 一行作成
                rowLayout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.faq_contents_row, null);
                button = (Button) rowLayout.findViewById(R.id.faq_contents_button);
                separator = rowLayout.findViewById(R.id.faq_contents_separator);
            }else{
                // 一行作成
                rowLayout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.faq_contents_row_phone, null);
                button = (Button) rowLayout.findViewById(R.id.faq_contents_button);
                separator = rowLayout.findViewById(R.id.faq_contents_separator);
            }

            // 最初と最後はセパレータを制御する
            if (i == 0) {
                // 最初

                if (contentsList.size() == 1) {
                    // リストが一つ

                    if (Util.isTablet()) {
                        separator.setVisibility(View.GONE);
                    }else{
                        separator.setVisibility(View.GONE);
                    }
                } else {
                    if (Util.isTablet()) {
                        separator.setVisibility(View.GONE);
                    }else{
                        separator.setVisibility(View.GONE);
                    }
                }
            } else {
                if ((i + 1) == contentsList.size()) {
                    // 最後

                    if (Util.isTablet()) {

                    }else{
                    }
                } else {
                    // それ以外

                    if (Util.isTablet()) {

                    }else{
                    }
                }
            }

            // ボタンに中身を作成
            setButton(button, contentsList.get(i));

            // ボタンを追加
            faq_list.addView(rowLayout);
        }
    }

    /**
     * Styling set here overrides the row layout. With setPadding(left, top, right, bottom),
     * tablets get 12sp text and padding of 11/11/18/11 dp, and phones get 16sp text and
     * 12/18/35/18 dp, converted to pixels by Util.dipToPx. contents is final because the click
     * listener captures it.
     */
    public void setButton(Button button, final FaqJson.Category.Contents contents) {
        // ボタンに中身
        button.setText(contents.name);

        // ボタンに太字を設定
        button.setTypeface(Typeface.DEFAULT_BOLD);

        // ボタンの文字色を設定
        button.setTextColor(mActivity.getResources().getColor(R.color.faq_contents_list_text_color));

        // 文字位置を左寄せ・縦中央に
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        if (Util.isTablet()) {
            button.setTextSize(12.0f);
            // ボタンのpadding指定
            button.setPadding(Util.dipToPx(11), Util.dipToPx(11), Util.dipToPx(18), Util.dipToPx(11));
        } else {
            button.setTextSize(16.0f);
            // ボタンのpadding指定
            button.setPadding(Util.dipToPx(12), Util.dipToPx(18), Util.dipToPx(35), Util.dipToPx(18));
        }

        // ボタンに対しonClickListenerを指定
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On both device types the tapped button's own entry goes to FaqView, so each
                // button opens the entry it was built from.
                if(Util.isTablet()){
                    //Tablet
                    mFaqView.clickContentsButton(contents);
                } else {
                    //Phone
                    mFaqView.clickContentsButton(contents);
                }
            }
        });
    }
}

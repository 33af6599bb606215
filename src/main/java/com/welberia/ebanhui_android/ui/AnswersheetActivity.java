/*
 * Lets the user answer a choice question in a dialog-sized window and later shows the class
 * results. onCreate reads an AnswersheetinfoEntity and an orientation from the intent and sizes
 * the window; displayLayout then builds option buttons for dtype "add" or result charts for dtype
 * "stop". Entities posted on the EventBus rebuild the screen the same way. Button taps record
 * selections in the static the_answer_list, which onViewClicked sends as a comma list of indices
 * and appends to the_answer_list_copy so a later results screen can show this device's choice.
 * Both static lists outlive one activity instance and are cleared only when an "add" sheet is
 * displayed.
 */
package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.AnswersheetEntity;
import com.welberia.ebanhui_android.bean.AnswersheetinfoEntity;
import com.welberia.ebanhui_android.entity.model.Answer;
import com.welberia.ebanhui_android.util.DpAndPxUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.WindowUtils;
import com.welberia.ebanhui_android.wedigt.ArcView;
import com.welberia.ebanhui_android.wedigt.piechart.PieChartView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswersheetActivity extends Activity {
    @InjectView(R.id.lly_test)
    LinearLayout lly_test;

    //textview集合
    private ArrayList<TextView> textlist2;
    //linearlayout集合
    private ArrayList<LinearLayout> linearLayoutlist2;
    //当前传参Entity
    private AnswersheetinfoEntity answersheetinfoEntity;
    /**
     * Static, so it is shared by every instance of the activity. It holds one Answer per displayed
     * option, in option order, and is filled by initView; the click listener sets ans_state to 1
     * when an option is selected and 0 when it is deselected. Its indexes line up with textlist2
     * and linearLayoutlist2.
     */
    private static ArrayList<Answer> the_answer_list = new ArrayList<>();
    /**
     * Receives the submitted Answer objects in onViewClicked; setMulAnswers and setSingleAnswers
     * read it to show the earlier choice on the results screen. Because it is static, it keeps its
     * contents across activity instances until displayLayout clears it for an "add" sheet.
     */
    private static ArrayList<Answer> the_answer_list_copy = new ArrayList<>();
    private static boolean bol_commit;
    /**
     * Pie chart captions take their letter from here by zero-based option index; the seven letters
     * cover indexes 0 to 6.
     */
    private static final String[] strs = new String[]{"A", "B", "C", "D", "E", "F", "G"};
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.fl_child_container)
    LinearLayout flChildContainer;
    @InjectView(R.id.btn_commint)
    Button btnCommint;
    @InjectView(R.id.pie_chart)
    ArcView pie_chart;
    @InjectView(R.id.iv_attachment_rec_back)
    ImageView ivAttachmentRecBack;
    @InjectView(R.id.ll_top_contianer)
    LinearLayout llTopContianer;
    @InjectView(R.id.ll_answer_single)
    LinearLayout ll_answer_single;
    @InjectView(R.id.ll_vertical_mulans_container)
    LinearLayout ll_vertical_mulans_container;
    @InjectView(R.id.ll_vertical_mulans_containers)
    LinearLayout ll_vertical_mulans_containers;
    @InjectView(R.id.ll_vertical_mulans_null)
    LinearLayout ll_vertical_mulans_null;
    @InjectView(R.id.ll_hor_mulans_containers)
    LinearLayout ll_hor_mulans_containers;
    @InjectView(R.id.ll_hor_mulans_container)
    LinearLayout ll_hor_mulans_container;
    @InjectView(R.id.ll_hor_mulans_null)
    LinearLayout ll_hor_mulans_null;
    @InjectView(R.id.ll_ver_mulans_null)
    LinearLayout ll_ver_mulans_null;
    @InjectView(R.id.ll_ver_mulans_null_right)
    LinearLayout ll_ver_mulans_null_right;

    // 创建一个指定的View  这里用来加载layout
    private LayoutInflater xInflater;
    private View ans_view;
    private View answer_layout_mul, answer_layout_mul_item, answer_layout_single;
    /**
     * Defaults to landscape when the intent carries no intOrientation; setWindowSize and
     * displayLayout both branch on it.
     */
    private int orientation = Configuration.ORIENTATION_LANDSCAPE;

    /**
     * Click handler for one option button. On single-choice sheets (choicetype 0) it acts like a
     * radio group: the tapped option gets state 1 and the pressed style, and every other option is
     * reset to state 0 and the normal style. Otherwise the tap toggles only its own option between
     * states 0 and 1. It relies on the_answer_list, textlist2 and linearLayoutlist2 being
     * index-aligned, as initView builds them.
     */
    class answerItemOnClickListener implements View.OnClickListener {

        private int j;

        public answerItemOnClickListener(int j) {
            // initView passes its 1-based loop counter, and the pre-decrement stores the 0-based
            // list index. For example, the button labelled C is created with 3 and stores 2.
            this.j = --j;
        }

        @Override
        public void onClick(View view) {

            if (answersheetinfoEntity.getChoicetype() == 0) {
                for (int z = 0; z < the_answer_list.size(); z++) {
                    if (z != j) {
                        the_answer_list.get(z).setAns_state(0);
                        textlist2.get(z).setTextColor(getResources().getColor(R.color.colorDarkBlue));
                        linearLayoutlist2.get(z).setBackground(getResources().getDrawable(R.drawable.cor_answer_normal));
                    } else {
                        textlist2.get(z).setTextColor(getResources().getColor(R.color.Color_fff));
                        the_answer_list.get(z).setAns_state(1);
                        linearLayoutlist2.get(z).setBackground(getResources().getDrawable(R.drawable.cor_answer_press));
                    }
                    LogUtils.w("z " + z + "    j " + j);
                }
            } else {
                if (the_answer_list.get(j).getAns_state() == 0) {
                    textlist2.get(j).setTextColor(getResources().getColor(R.color.Color_fff));
                    linearLayoutlist2.get(j).setBackground(getResources().getDrawable(R.drawable.cor_answer_press));
                    the_answer_list.get(j).setAns_state(1);
                } else {
                    textlist2.get(j).setTextColor(getResources().getColor(R.color.colorDarkBlue));
                    linearLayoutlist2.get(j).setBackground(getResources().getDrawable(R.drawable.cor_answer_normal));
                    the_answer_list.get(j).setAns_state(0);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answersheet);
        ButterKnife.inject(this);
        // Registering here lets onEventMainThread receive later AnswersheetinfoEntity posts;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            answersheetinfoEntity = (AnswersheetinfoEntity) intent.getSerializableExtra("answersheetinfoEntity");
            // orientation must be read before setWindowSize and displayLayout run, since both
            // branch on it. Landscape locks the screen to landscape, makes it full screen and lays
            // the option buttons out in a row. Any other value stacks them in a column.
            orientation = intent.getIntExtra("intOrientation", Configuration.ORIENTATION_LANDSCAPE);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                WindowUtils.setFullScreen(this);
                lly_test.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                lly_test.setOrientation(LinearLayout.VERTICAL);
            }

            LogUtils.w(" - answersheetinfoEntity: " + answersheetinfoEntity);
        }

        //设置窗口大小
        setWindowSize();
        //提供了基于View装载布局需要的一系列函数。
        xInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // xInflater has to be assigned before this call, because initView, setMulAnswers and
        // setSingleAnswers all inflate through it.
        displayLayout();

        // The back image closes the screen without submitting anything.
        ivAttachmentRecBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the screen for the current answersheetinfoEntity. "add" resets the static lists and
     * shows fresh option buttons. "stop" hides the buttons and shows results: a pie chart for
     * single choice or bars for multiple choice. Any other dtype changes nothing here.
     */
    private void displayLayout() {
        if (answersheetinfoEntity.getDtype().equals("add")) {
            //答题云类型
            the_answer_list.clear();
            // Both static lists are cleared before initView refills the_answer_list. This stops
            // options from a previous sheet, and the choice shown on a previous results screen,
            // from carrying over.
            the_answer_list_copy.clear();
            initView();
            setLayout(answersheetinfoEntity);
            ll_answer_single.setVisibility(View.GONE);
            flChildContainer.setVisibility(View.VISIBLE);
        } else if (answersheetinfoEntity.getDtype().equals("stop")) {
            //答案状态
            setLayout(answersheetinfoEntity);
            flChildContainer.setVisibility(View.GONE);
            List<AnswersheetinfoEntity.AnswerstateBean.ChoicearrBean> choicearr = answersheetinfoEntity.getAnswerstate().getChoicearr();
            if (answersheetinfoEntity.getChoicetype() == 0) {
                int count = 0;
                boolean bol_none = false;
                List<PieChartView.PieItemBean> times = new ArrayList<>();
                //单选 画饼状图
                if (answersheetinfoEntity.getAnswercount() == 0) {
                    // With no answers yet, every option gets weight 1.0, which gives equal slices,
                    // and bol_none marks the data as this placeholder. For example, choicecount 4
                    // yields four equal slices, each captioned with a count of zero.
                    count = answersheetinfoEntity.getChoicecount();
                    bol_none = true;
                    for (int i = 0; i < count; i++) {
                        times.add(new PieChartView.PieItemBean("选项" + strs[i] + ":0人", 1.0F));
                    }
                } else {
                    // Otherwise there is one slice per choicearr entry, weighted by its choicerate
                    // truncated to int (33.7 becomes 33), and count is the number of entries.
                    count = choicearr.size();
                    for (int i = 0; i < choicearr.size(); i++) {
                        times.add(new PieChartView.PieItemBean("选项" + strs[i] + ":" + choicearr.get(i).getCount() + "人", (int) choicearr.get(i).getChoicerate()));
                    }
                }
                ArcView.ArcViewAdapter<PieChartView.PieItemBean> myAdapter = pie_chart.new ArcViewAdapter<PieChartView.PieItemBean>() {
                    @Override
                    public double getValue(PieChartView.PieItemBean times) {
                        return times.getItemValue();
                    }

                    @Override
                    public String getText(PieChartView.PieItemBean times) {
                        return times.getItemType();
                    }
                };
                // setData receives the slices and the placeholder flag, and setMaxNum receives the
                // slice count.
                myAdapter.setData(times, bol_none);
                pie_chart.setMaxNum(count);

                ll_answer_single.setVisibility(View.VISIBLE);

                //在这里判断横竖屏
                ll_ver_mulans_null.removeAllViews();
                // Both slots are emptied first, so a repeated "stop" event replaces the summary
                // instead of adding a second one. Landscape puts the single-choice summary in the
                // right slot; portrait puts the multi-choice summary layout in the other slot.
                ll_ver_mulans_null_right.removeAllViews();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setSingleAnswers();
                    ll_ver_mulans_null_right.addView(answer_layout_single);
                } else {
                    setMulAnswers();
                    ll_ver_mulans_null.addView(answer_layout_mul);
                }
            } else {
                // Multiple choice: the summary view is inflated first. The bars and the summary
                // then go into either the horizontal or the vertical container set, depending on
                // orientation, and the other set is hidden. Each container is emptied before it is
                // refilled.
                setMulAnswers();
                //多选 画条状图
                ll_answer_single.setVisibility(View.GONE);
                //在这里判断横竖屏
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ll_vertical_mulans_containers.setVisibility(View.GONE);
                    ll_hor_mulans_containers.setVisibility(View.VISIBLE);

                    ll_hor_mulans_container.removeAllViews();
                    setChoiceLayout(ll_hor_mulans_container, choicearr);
                    ll_hor_mulans_null.removeAllViews();
                    ll_hor_mulans_null.addView(answer_layout_mul);
                } else {
                    //竖向
                    ll_hor_mulans_containers.setVisibility(View.GONE);
                    ll_vertical_mulans_containers.setVisibility(View.VISIBLE);

                    ll_vertical_mulans_container.removeAllViews();
                    setChoiceLayout(ll_vertical_mulans_container, choicearr);
                    ll_vertical_mulans_null.removeAllViews();
                    ll_vertical_mulans_null.addView(answer_layout_mul);
                }
            }
        }
    }


    /**
     * Adds one bar row per option to the container passed in. The parameter shadows the field of
     * the same name, so rows go only to the caller's container. The loop runs to choicecount but
     * reads choicearr at the same index, so choicearr needs at least choicecount entries.
     */
    private void setChoiceLayout(LinearLayout ll_vertical_mulans_container, List<AnswersheetinfoEntity.AnswerstateBean.ChoicearrBean> choicearr) {
        //动态添加子控件
        for (int j = 0; j < answersheetinfoEntity.getChoicecount(); j++) {
            answer_layout_mul_item = xInflater.inflate(R.layout.answer_layout_mul_item, null);

            TextView tv_letter = answer_layout_mul_item.findViewById(R.id.tv_letter);
            View line_progress = answer_layout_mul_item.findViewById(R.id.line_progress);
            View ll_progress = answer_layout_mul_item.findViewById(R.id.ll_progress);

            TextView tv_scale = answer_layout_mul_item.findViewById(R.id.tv_scale);

            tv_scale.setText(choicearr.get(j).getCount() + "人( " + (int) choicearr.get(j).getChoicerate() + "% )");

            //按比例设置对应item进度条长度
            LinearLayout.LayoutParams params_hor1 = new LinearLayout.LayoutParams(DpAndPxUtil.dip2px(this, (int) ((128 * choicearr.get(j).getChoicerate()) / 100)), DpAndPxUtil.dip2px(this, 9));
            line_progress.setLayoutParams(params_hor1);

            LinearLayout.LayoutParams params_hor2 = new LinearLayout.LayoutParams(DpAndPxUtil.dip2px(this, 128), DpAndPxUtil.dip2px(this, 9));
            ll_progress.setLayoutParams(params_hor2);

            // Letters follow the zero-based index here (0 is A), unlike initView's 1-based
            // counter. Indexes past 6 keep the layout's default text.
            if (j == 0) tv_letter.setText("A");
            else if (j == 1) tv_letter.setText("B");
            else if (j == 2) tv_letter.setText("C");
            else if (j == 3) tv_letter.setText("D");
            else if (j == 4) tv_letter.setText("E");
            else if (j == 5) tv_letter.setText("F");
            else if (j == 6) tv_letter.setText("G");

            ll_vertical_mulans_container.addView(answer_layout_mul_item);
        }
    }

    //加载多选竖向布局
    private void setMulAnswers() {
        // Inflates a new view on each call and stores it in answer_layout_mul for the caller to
        // attach. trueanswer digits 0..6 become A..G, e.g. "0,2" shows as "A,C". The checks use
        // the original string, and each replace produces letters only, so the order of the
        // replacements does not matter.
        answer_layout_mul = xInflater.inflate(R.layout.answer_layout_mul, null);

        TextView mul_vertv_right_answer = answer_layout_mul.findViewById(R.id.mul_vertv_right_answer);
        TextView mul_vertv_right_rate = answer_layout_mul.findViewById(R.id.mul_vertv_right_rate);
        TextView mul_vertv_answer_rate = answer_layout_mul.findViewById(R.id.mul_vertv_answer_rate);
        TextView mul_vertv_my_answer = answer_layout_mul.findViewById(R.id.mul_vertv_my_answer);

        String trueAnswer = answersheetinfoEntity.getTrueanswer();
        if (!TextUtils.isEmpty(answersheetinfoEntity.getTrueanswer())) {
            if (answersheetinfoEntity.getTrueanswer().contains("0")) {
                trueAnswer = trueAnswer.replace("0", "A");
            }
            if (answersheetinfoEntity.getTrueanswer().contains("1")) {
                trueAnswer = trueAnswer.replace("1", "B");
            }
            if (answersheetinfoEntity.getTrueanswer().contains("2")) {
                trueAnswer = trueAnswer.replace("2", "C");
            }
            if (answersheetinfoEntity.getTrueanswer().contains("3")) {
                trueAnswer = trueAnswer.replace("3", "D");
            }
            if (answersheetinfoEntity.getTrueanswer().contains("4")) {
                trueAnswer = trueAnswer.replace("4", "E");
            }
            if (answersheetinfoEntity.getTrueanswer().contains("5")) {
                trueAnswer = trueAnswer.replace("5", "F");
            }
            if (answersheetinfoEntity.getTrueanswer().contains("6")) {
                trueAnswer = trueAnswer.replace("6", "G");
            }
        }
        mul_vertv_right_answer.setText(trueAnswer);

        // My answer comes from the submitted copy: each index with state 1 becomes
        // numberToLetter(index + 1) followed by a comma. For example, selected indexes 0 and 2
        // build "A,C,".
        String choice = "";
        boolean bolChecked = false;
        if (the_answer_list_copy != null && the_answer_list_copy.size() > 0) {
            for (int j = 0; j < the_answer_list_copy.size(); j++) {
                if (the_answer_list_copy.get(j).getAns_state() == 1) {
                    choice += numberToLetter(j + 1) + ",";
                    bolChecked = true;
                }
            }
            // A comma is appended exactly when bolChecked is set, so this only drops the trailing
            // comma ("A,C," becomes "A,C"). With nothing selected, the field is set to "". With an
            // empty copy list, the field is left as the layout has it.
            if (choice.contains(",") && bolChecked) {
                choice = choice.substring(0, choice.length() - 1);
            }
            mul_vertv_my_answer.setText(choice);
        }

        // The int cast truncates the rates, so 66.7 shows as "66%".
        mul_vertv_answer_rate.setText((int) answersheetinfoEntity.getAnswerstate().getAnswerrate() + "%");
        mul_vertv_right_rate.setText((int) answersheetinfoEntity.getAnswerstate().getRightrate() + "%");
    }

    //加载单选竖向布局
    private void setSingleAnswers() {
        // Same content as setMulAnswers but in the single-choice layout, which displayLayout uses
        // only for landscape single-choice results. Each call inflates a fresh view into
        // answer_layout_single for the caller to attach.
        answer_layout_single = xInflater.inflate(R.layout.answer_layout_single, null);

        TextView sgl_vertv_right_answer = answer_layout_single.findViewById(R.id.sgl_vertv_right_answer);
        TextView sgl_vertv_right_rate = answer_layout_single.findViewById(R.id.sgl_vertv_right_rate);
        TextView sgl_vertv_answer_rate = answer_layout_single.findViewById(R.id.sgl_vertv_answer_rate);
        TextView sgl_vertv_my_answer = answer_layout_single.findViewById(R.id.sgl_vertv_my_answer);
        String trueAnswer = answersheetinfoEntity.getTrueanswer();
        if (!TextUtils.isEmpty(answersheetinfoEntity.getTrueanswer())) {
            if (answersheetinfoEntity.getTrueanswer().contains("0")) {
                trueAnswer = trueAnswer.replace("0", "A");
            }
            if (answersheetinfoEntity.getTrueanswer().contains("1")) {
                trueAnswer = trueAnswer.replace("1", "B");
            }
            if (answersheetinfoEntity.getTrueanswer().contains("2")) {
                trueAnswer = trueAnswer.replace("2", "C");
            }
            if (answersheetinfoEntity.getTrueanswer().contains("3")) {
                trueAnswer = trueAnswer.replace("3", "D");
            }
            if (answersheetinfoEntity.getTrueanswer().contains("4")) {
                trueAnswer = trueAnswer.replace("4", "E");
            }
            if (answersheetinfoEntity.getTrueanswer().contains("5")) {
                trueAnswer = trueAnswer.replace("5", "F");
            }
            if (answersheetinfoEntity.getTrueanswer().contains("6")) {
                trueAnswer = trueAnswer.replace("6", "G");
            }
        }
        sgl_vertv_right_answer.setText(trueAnswer);

        String choice = "";
        boolean bolChecked = false;
        if (the_answer_list_copy != null && the_answer_list_copy.size() > 0) {
            for (int j = 0; j < the_answer_list_copy.size(); j++) {
                if (the_answer_list_copy.get(j).getAns_state() == 1) {
                    choice += numberToLetter(j + 1) + ",";
                    bolChecked = true;
                }
            }
            if (choice.contains(",") && bolChecked) {
                choice = choice.substring(0, choice.length() - 1);
            }
            sgl_vertv_my_answer.setText(choice);
        }
        sgl_vertv_answer_rate.setText((int) answersheetinfoEntity.getAnswerstate().getAnswerrate() + "%");
        sgl_vertv_right_rate.setText((int) answersheetinfoEntity.getAnswerstate().getRightrate() + "%");
    }

    //数字转字母：1->A, 26->Z, 27->AA
    private String numberToLetter(int cnt) {
        // Bijective base-26 conversion. Non-positive input returns null, but callers here always
        // pass index + 1.
        if (cnt <= 0) return null;
        StringBuilder sb = new StringBuilder();
        cnt -= 1;//使下面的求模方法适用于A:65
        // Trace for 28: cnt becomes 27. The first pass gives 27 % 26 = 1, which is B, and cnt = 1.
        // The second pass decrements cnt to 0, which is A, and the loop ends with "AB". That
        // decrement on later passes is what turns 27 into AA rather than BA.
        do {
            if (sb.length() > 0) {
                cnt--;
            }
            char ch = (char) ((cnt % 26) + (int) 'A');
            sb.insert(0, ch);
            cnt = (cnt - (cnt % 26)) / 26;
        } while (cnt > 0);
        return sb.toString();
    }

    /**
     * 设置标题头
     *
     * @param answersheetinfoEntity
     */
    private void setLayout(AnswersheetinfoEntity answersheetinfoEntity) {
        // dtype "stop" gets the results title; "add" is titled by choicetype, where 0 means single
        // choice and anything else multiple choice. Other dtypes leave the title untouched.
        if (answersheetinfoEntity.getDtype().equals("stop")) {
            //答案状态
            //设置头 文字提示
            title.setText("公布答案");
        } else if (answersheetinfoEntity.getDtype().equals("add")) {
            if (answersheetinfoEntity.getChoicetype() == 0) {
                //答题云类型
                //设置头 文字提示
                title.setText("单选题");
            } else {
                title.setText("多选题");
            }
        }
    }

    private void initView() {
        LogUtils.e("----------initView----------");
        // The view lists are rebuilt from scratch here, but the_answer_list is not cleared.
        // displayLayout therefore clears it first so the three lists stay index-aligned.
        lly_test.removeAllViews();
        textlist2 = new ArrayList<>();
        linearLayoutlist2 = new ArrayList<>();

        //动态添加子控件
        for (int j = 1; j <= answersheetinfoEntity.getChoicecount(); j++) {
            // Builds one button per option, so choicecount 4 gives buttons A to D. Each new Answer
            // is appended in the same pass as its text and background views, which keeps index j-1
            // aligned across all three lists.
            ans_view = xInflater.inflate(R.layout.answer_layout, null);

            //获取对应item textview 的值
            TextView tv_menu = ans_view.findViewById(R.id.tv_menu);
            if (j == 1) tv_menu.setText("A");
            else if (j == 2) tv_menu.setText("B");
            else if (j == 3) tv_menu.setText("C");
            else if (j == 4) tv_menu.setText("D");
            else if (j == 5) tv_menu.setText("E");
            else if (j == 6) tv_menu.setText("F");
            else if (j == 7) tv_menu.setText("G");

            //获取对应item linearLayout 的值
            final LinearLayout lly_answer_size = ans_view.findViewById(R.id.lly_answer_size);
            Answer answer = new Answer();
            the_answer_list.add(answer);

            textlist2.add(tv_menu);
            linearLayoutlist2.add(lly_answer_size);

            //设置监听器
            lly_answer_size.setOnClickListener(new answerItemOnClickListener(j));
            lly_test.addView(ans_view);
        }
    }

    @OnClick(R.id.btn_commint)
    public void onViewClicked() {
        // Nothing is submitted when no option buttons were built, for example on a results-only
        // screen.
        if (the_answer_list == null || the_answer_list.size() == 0) {
            return;
        }
        // Indexes are zero-based here, unlike the letters shown elsewhere: selecting A and C sends
        // "0,2". With nothing selected, choice stays empty and is still sent.
        String choice = "";
        for (int j = 0; j < the_answer_list.size(); j++) {
            if (the_answer_list.get(j).getAns_state() == 1) {
                choice += j + ",";
            }
        }
        if (choice.contains(",")) {
            choice = choice.substring(0, choice.length() - 1);
        }
        // Appends the same Answer objects, so a later results screen reads this selection. The
        // copy is emptied only when an "add" sheet is displayed.
        the_answer_list_copy.addAll(the_answer_list);
        AnswersheetEntity answersheetEntity = new AnswersheetEntity("answersheet", choice);
        LogUtils.w(" answersheetEntity: " + answersheetEntity);
        // Hands the submission to CourseDetailLiveActivity through a static call, then closes this
        // screen.
        CourseDetailLiveActivity.answersheetCommint(answersheetEntity);
        finish();
    }

    /**
     * Delivered on the main thread, so the view changes below are permitted. The new entity
     * replaces the current one and the screen is rebuilt before dtype is checked. A "clear" entity
     * matches no branch in displayLayout and simply closes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onEventMainThread(AnswersheetinfoEntity event) {
        answersheetinfoEntity = event;
        displayLayout();
        switch (answersheetinfoEntity.getDtype()) {
            case "clear":
                //清空答案
                finish();
                break;
            case "add":
                break;
        }
    }

    /**
     * Sizes the window as a centered fraction of the display: 90% height × 65% width by default,
     * 80% × 80% when orientation equals ORIENTATION_PORTRAIT (1). On a 1920×1080 display
     * the default gives 1248×972.
     */
    private void setWindowSize() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高度
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();  //获取对话框当前的参数值


        //竖屏时调整比例
        float hRatio = (float) 0.9;//比例
        float wRatio = (float) 0.65;
        // orientation is already set from the intent, because onCreate calls this method after
        // reading it; only portrait changes the ratios.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            hRatio = (float) 0.8;//比例
            wRatio = (float) 0.8;
        }
        params.height = (int) (display.getHeight() * hRatio);   //高度按屏幕比例设置
        params.width = (int) (display.getWidth() * wRatio);    //宽度按屏幕比例设置
        getWindow().setAttributes(params);     //设置生效
        getWindow().setGravity(Gravity.CENTER);      //设置居中
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }


}

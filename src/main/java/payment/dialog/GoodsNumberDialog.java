/*
 * Shows a centered dialog, 90% of the screen wide, where the user sets a quantity by typing or
 * with plus and minus buttons. The step buttons change amount and write it into the edit text, and
 * a TextWatcher re-parses the text into amount after every edit. MoneyValueFilter limits typing to
 * unsigned digits with at most two decimals. Cancel and confirm share one click listener, either
 * the caller's or a wrapper that hides the keyboard and calls OnConfirmListener.
 */
package payment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.torlavex.library.payment.R;

/**
 * Description	产品数量选择框
 */
public class GoodsNumberDialog extends Dialog {
    private Activity activity;
    private View contentView;
    /* 该 View 提供点击事件给调用者使用 */
    private View.OnClickListener clickListener;
    private double amount;
    private AppCompatEditText numberEditText;
    private OnConfirmListener confirmCallback;

    public GoodsNumberDialog(@NonNull Activity activity, View.OnClickListener clickListener) {
        super(activity, R.style.library_dialog_normal_style);
        this.activity = activity;
        this.clickListener = clickListener;
        this.amount = 1;
        initView();
    }

    /**
     * Both the cancel and confirm buttons get this wrapper, so onConfirm runs for either and must
     * use v's id to tell them apart.
     */
    public GoodsNumberDialog(@NonNull Activity activity, final OnConfirmListener callback) {
        super(activity, R.style.library_dialog_normal_style);
        this.activity = activity;
        this.confirmCallback = callback;
        this.amount = 1;
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                confirmCallback.onConfirm(GoodsNumberDialog.this, v);
            }
        };
        initView();
    }

    private View.OnClickListener stepClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Minus clamps at zero: from 0.5 it goes to 0 rather than -0.5, while from 2.5 it goes
            // to 1.5. The value is shown via String.valueOf, so 2 displays as "2.0".
            if (v.getId() == R.id.dialog_order_img_jian) {
                if (amount < 1) {
                    amount = 0;
                } else {
                    amount--;
                }
                numberEditText.setText(String.valueOf(amount));
            } else if (v.getId() == R.id.dialog_order_img_jia) {
                amount++;
                numberEditText.setText(String.valueOf(amount));
            }
        }
    };

    private void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.pay_dialog_add_goods_number, null);

        ImageView tvJia = contentView.findViewById(R.id.dialog_order_img_jia);
        ImageView tvJian = contentView.findViewById(R.id.dialog_order_img_jian);
        tvJia.setOnClickListener(stepClickListener);
        tvJian.setOnClickListener(stepClickListener);

        numberEditText = contentView.findViewById(R.id.dialog_et_content);
        numberEditText.setFilters(new InputFilter[]{new MoneyValueFilter()});
        numberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text and a lone point both map to 0 instead of being parsed; other text
                // goes through Double.valueOf, e.g. "12.5" gives 12.5.
                String text = s.toString();
                if (TextUtils.isEmpty(text)) {
                    s.insert(0, "");
                    amount = 0;
                    return;
                }
                amount = ".".equals(text) ? 0 : Double.valueOf(text);
            }
        });

        TextView tvCancel = contentView.findViewById(R.id.dialog_btn_cancel);
        tvCancel.setOnClickListener(clickListener);
        TextView tvSure = contentView.findViewById(R.id.dialog_btn_sure);
        tvSure.setOnClickListener(clickListener);

        setContentView(contentView);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1080-pixel-wide display gives a 972-pixel-wide dialog.
        lp.width = (int) (displayMetrics.widthPixels * 0.9);
        dialogWindow.setAttributes(lp);

    }

    public double getAmount() {
        return amount;
    }

    /**
     * setText also fires the TextWatcher, which re-parses the shown text into amount; the
     * selection then puts the cursor after the last character.
     */
    public void setAmount(double amount) {
        this.amount = amount;
        numberEditText.setText(String.valueOf(amount));
        numberEditText.setSelection(numberEditText.getText().length());
    }

    /**
     * Same as setAmount but shows the value without a decimal part, e.g. "3" instead of "3.0".
     */
    public void setIntAmount(int amount) {
        this.amount = amount;
        numberEditText.setText(String.valueOf(amount));
        numberEditText.setSelection(numberEditText.getText().length());
    }

    /**
     * Extends DigitsKeyListener with unsigned decimal input, so only digits and a point get
     * through before the decimal-place checks below run on the result.
     */
    public class MoneyValueFilter extends DigitsKeyListener {
        private static final String TAG = "MoneyValueFilter";

        private int decimalPlaces = 2;

        public MoneyValueFilter() {
            super(false,true);
        }

        /**
         * 设置输入框输出数据保留的小数位数
         */
        public MoneyValueFilter setDecimalPlaces(int decimalPlaces) {
            this.decimalPlaces = decimalPlaces;
            return this;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //删除等特殊字符，直接返回
            CharSequence out = super.filter(source, start, end, dest, dstart, dend);
            // A non-null result from the superclass means it replaced the input, so the checks
            // continue on that replacement instead of the original range.
            if (out != null) {
                source = out;
                start = 0;
                end = out.length();
            }

            int len = end - start;

            if (len == 0) {
                return source;
            }

            //输入的当前输入框字符串
            String inputStr = source.toString();

            //已输入字符串
            String sourceText = dest.toString();


            //如果第一个字符是小数点，则自动补0
            if (inputStr.equals(".") && dstart == 0) {
                return "0.";
            }


            // When the field is exactly "0", anything but a point is rejected, so a leading zero
            // can only be followed by "." and "05" cannot form.
            if (!inputStr.equals(".") && sourceText.toString().equals("0")) {
                //如果字符串为"0"，则不给输入
                return "";
            } else {
                // If a point already lies before the insertion spot, the new characters land in
                // the fraction: characters already after the point plus the inserted length must
                // not exceed decimalPlaces. Example: "1.2" plus "3" at the end gives 3-2+1 = 2,
                // accepted as "1.23"; then "4" gives 4-2+1 = 3, rejected.
                int dlen = dest.length();
                //寻找开头包括小数点后的 小数点索引值
                for (int i = 0; i < dstart; i++) {
                    if (dest.charAt(i) == '.') {
                        return (dlen - (i + 1) + len) > decimalPlaces ? "" : new SpannableStringBuilder(source, start, end);
                    }
                }
                // If the input itself carries a point, the fraction it would create is the text
                // after dend plus the input after its point. Example: typing "." at index 2 of
                // "12345" gives 3+0 = 3, rejected; at index 3 it gives 2, accepted as "123.45".
                for (int i = start; i < end; ++i) {
                    if (source.charAt(i) == '.') {
                        if ((dlen - dend) + (end - (i + 1)) > decimalPlaces) {
                            return "";
                        }
                        break;
                    }
                }
            }
            return new SpannableStringBuilder(source, start, end);
        }
    }

    public interface OnConfirmListener {
        void onConfirm(GoodsNumberDialog dialog, View v);
    }
}

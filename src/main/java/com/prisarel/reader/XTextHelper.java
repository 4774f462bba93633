/*
 * Static text helpers with no shared state: one converts text to upper-case pinyin through
 * HanziToPinyin, several measure text, and the rest style a character range of a TextView. Each
 * measuring method builds its own Paint or TextPaint, and treats textSize as pixels. The
 * multi-line measurers wrap the text in a StaticLayout and read either its widest line, its height
 * or its line count. Each styling method wraps msg in a SpannableStringBuilder, adds one or two
 * spans over start to end, and sets the result as the view's text.
 */
package com.prisarel.reader;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;

public class XTextHelper {


    /**
     * 将文字转换为大写拼音，非汉字保持原样
     */
    public static String getPinYin(String msg) {
        // Starts as the input, so when no tokens come back (null or an empty list) msg is returned
        // unchanged and not upper-cased.
        String str = msg;
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(msg
        );
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {

            for (HanziToPinyin.Token token : tokens) {
                // Tokens whose type is 2 contribute their target text, and every other token
                // contributes its own source text, so unconverted characters pass through as they
                // were.
                if (2 ==
                        token.type) {

                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
            // Upper-casing happens only after all tokens are joined; e.g. a type-2 token with
            // target "ab" followed by another token with source "c1" gives "ABC1".
            str = sb.toString().toUpperCase();
        }
        return str;
    }

    /**
     * 计算单行文字的长度
     *
     * @param text
     * @param textSize px为单位
     * @return
     */
    public static float getSingleLineTextWidth(String text, int textSize) {
        // Null or empty text returns 0 without creating a Paint.
        if (TextUtils.isEmpty(text)) {
            return 0.0f;
        }
        // A fresh default Paint is used, so the width reflects the default typeface at textSize
        // pixels and none of any TextView's own paint settings.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        // Leading and trailing whitespace is not measured.
        return paint.measureText(text.trim());
    }

    /**
     * 获取单行文字高度
     *
     * @param textSize px为单位
     */
    public static float getSingleLineTextHeight(float textSize, DisplayMetrics dm) {
        TextPaint paint = new TextPaint();
        // With COMPLEX_UNIT_PX, applyDimension returns textSize as given, so dm does not change
        // the result and textSize must already be in pixels.
        paint.setTextSize(TypedValue.
                applyDimension(TypedValue.COMPLEX_UNIT_PX,

                        textSize,
                        dm));
        Paint.FontMetrics fm = paint.getFontMetrics();

        // Top to bottom spans the font's full extent, which is larger than ascent plus descent;
        // e.g. top -30 and bottom 8 give 38.
        return fm.bottom - fm.top;
    }

    /**
     * 多行文本中获取最长行的显示宽度
     *
     * @param text     内容
     * @param textSize 文本的大小 px为单位
     * @param dm       DisplayMetrics
     * @param maxWidth 可展示的最大长度
     * @return 返回 多行文本中，每行文字显示的实际最大长度
     */
    public static float getMaxWidth(String text, float textSize, DisplayMetrics dm,
                                    int maxWidth) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(TypedValue.
                applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        textSize, dm));


        // Wraps the text at maxWidth with a line-spacing multiplier of 1, no extra spacing and
        // font padding included.
        StaticLayout layout = new StaticLayout(text,
                paint,
                maxWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0F,
                0.0F,
                true);


        float maxTextWidth = 0.0f;
        // Scans every wrapped line for the widest; e.g. line widths 120, 200 and 80 return 200.
        // Empty text lays out as one line of width 0, which gives 0.
        for (int i = 0; i < layout.getLineCount(); i++) {
            maxTextWidth = Math.max(maxTextWidth, layout.getLineWidth(i));

        }
        return maxTextWidth;
    }

    public static int getTextHeight(String text, float textSize, int width,
                                    DisplayMetrics dm) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(TypedValue.
                applyDimension(TypedValue.COMPLEX_UNIT_PX,

                        textSize, dm));

        // Height in pixels of the text wrapped at width, using the same layout settings as
        // getMaxWidth, so both agree for the same text and size.
        StaticLayout layout = new StaticLayout(text,
                textPaint,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                1.0F,
                0.0F,
                true);

        return layout.getHeight();
    }

    public static int getLineCount(CharSequence msg, float textSize, float width
            , DisplayMetrics dm) {

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(TypedValue.
                applyDimension(TypedValue.COMPLEX_UNIT_PX,

                        textSize, dm));

        // Width is cast to int, which drops the fraction; e.g. 150.9 wraps at 150 px.
        StaticLayout layout = new StaticLayout(msg,
                textPaint,

                (int) width,
                Layout.Alignment.ALIGN_NORMAL,
                1.0F,
                0.0F,
                true);
        return layout.getLineCount();
    }

    /**
     * 文本字体着色器
     *
     * @param color    颜色
     * @param textView 文本控件
     * @param msg      显示文字
     * @param start    起始位移
     * @param end      结束位移
     */
    public static void setTextViewColor(int color, TextView textView, String msg, int
            start, int end) {


        // Each styling method builds a new builder from msg and replaces the view's whole text, so
        // spans from an earlier call are not kept.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(msg);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // Requires 0 <= start <= end <= msg.length(), or setSpan throws. With EXCLUSIVE_INCLUSIVE,
        // text later inserted at end takes the color, but text inserted at start does not.
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);

    }

    /**
     * 文本字体大小控制器
     *
     * @param fontSize 字体大小
     * @param textView 文本控件
     * @param msg      显示文字
     * @param start    起始位移
     * @param end      结束位移
     */
    public static void setTextViewSize(int fontSize, TextView textView, String msg, int
            start, int end) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(msg);
        // The single-argument AbsoluteSizeSpan takes the size in pixels, not sp.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(fontSize);
        spannableString.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * 文本字体的颜色和大小控制器
     *
     * @param fontSize 字体大小
     * @param color    颜色
     * @param textView 文本控件
     * @param msg      显示文字
     * @param start    起始位移
     * @param end      结束位移
     */
    public static void setTextViewColorSize(int fontSize, int color, TextView
            textView, String msg, int start, int end) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(msg);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(fontSize);
        // Both spans cover the same range, so color and size apply to exactly the same characters.
        spannableString.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);

    }

    /**
     * 文本字体的颜色和大小控制器
     *
     * @param context      用于解析的获取color的值，上下文
     * @param textFontSize 显示文字大小
     * @param textColorRes 显示文字颜色
     * @param textView     文本控件
     * @param msg          显示文字
     * @param start        起始位移
     * @param end          结束位移
     */
    public static void setTextViewColorSize(Context context, int textFontSize, int
            textColorRes, TextView textView, String msg, int start, int end) {
        // textColorRes must be a color resource id; it is resolved through the context into a
        // color int before delegating.
        setTextViewColorSize(textFontSize, context.getResources().getColor(textColorRes),
                textView, msg, start, end);
    }

    /**
     * @param start    开始
     * @param end      结束
     * @param textView 设置在哪个view
     */
    public static void setStrikethrough(int start, int end, String context, TextView
            textView) {
        // Here the parameter named context is the text being shown, not an Android Context.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(context);
        spannableString.setSpan(new StrikethroughSpan(), start, end, Spannable
                .SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }
}

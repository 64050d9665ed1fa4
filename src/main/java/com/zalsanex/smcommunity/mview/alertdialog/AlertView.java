/*
 * Builds one Dialog in the constructor and reuses it for every show and dismiss. The arrays are
 * copied into lists, then initDialog picks a layout by style, fills the header, adds buttons and
 * sizes the window. Each button carries a position: cancel is -1, destructive items are 0 to d-1,
 * and others follow from d. addButton uses this numbering to pick the text color, and ItemClick
 * passes it to the listener. A click calls the listener and then dismisses. Every dismissal,
 * whether by button, back key or outside tap, is forwarded to the optional OnDismissListener.
 */
package com.zalsanex.smcommunity.mview.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示框 / 底部选择框。
 * new AlertView(标题, 内容, 取消, destructive[], others[], context, Style, listener)，标题、内容、
 * 取消和两个数组都可以为 null。点任一按钮先回调 onItemClick（取消为 -1，destructive 从 0 起，
 * others 接在 destructive 后面），然后关闭。
 * Alert：居中的框，按钮不超过两个时横排（取消在左），多于两个时竖排（取消在最下）。
 * ActionSheet：从底部弹出，各项竖排，取消单独在最下方。
 */
public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    /**
     * -1 can never clash with item positions, which start at 0.
     */
    private static final int CANCEL_POSITION = -1;

    private final Context context;
    private final Style style;
    private final String title;
    private final String msg;
    private final String cancel;
    /**
     * The size of this list is both the offset for others' positions and the color boundary in
     * addButton.
     */
    private final List<String> destructive = new ArrayList<>();
    private final List<String> others = new ArrayList<>();
    private final OnItemClickListener onItemClickListener;
    /**
     * Not final because it is set after construction. It is read only when the dialog closes, so
     * the setter works any time before that.
     */
    private OnDismissListener onDismissListener;
    private Dialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        // Null arrays give empty lists; null elements inside an array are kept as they are.
        if (destructive != null) {
            for (String s : destructive) {
                this.destructive.add(s);
            }
        }
        if (others != null) {
            for (String s : others) {
                this.others.add(s);
            }
        }
        this.context = context;
        this.style = style;
        this.onItemClickListener = onItemClickListener;
        // Must come last, because initDialog reads every field assigned above.
        initDialog();
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // 关闭后再调（例如在 onDismiss 里再调一次）不会重复回调
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.alert_view_dialog);
        dialog.setCancelable(true);
        // The back key closes both styles, but only ActionSheet also closes on a tap outside.
        dialog.setCanceledOnTouchOutside(style == Style.ActionSheet);
        // This fires for every way the dialog closes, so the AlertView listener sees button
        // clicks, back key and outside taps alike.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(AlertView.this);
                }
            }
        });
        LayoutInflater inflater = LayoutInflater.from(context);
        View content;
        if (style == Style.ActionSheet) {
            content = inflater.inflate(R.layout.dialog_alert_view_sheet, null);
            initHeader(content, R.id.alert_sheet_header_lay, R.id.alert_sheet_title_tv, R.id.alert_sheet_msg_tv);
            initActionSheetButtons(content);
        } else {
            content = inflater.inflate(R.layout.dialog_alert_view, null);
            initHeader(content, R.id.alert_header_lay, R.id.alert_title_tv, R.id.alert_msg_tv);
            initAlertButtons(content);
        }
        dialog.setContentView(content);

        Window window = dialog.getWindow();
        if (window != null) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams lp = window.getAttributes();
            if (style == Style.ActionSheet) {
                lp.width = screenWidth;
                lp.gravity = Gravity.BOTTOM;
            } else {
                // Alert is 80% of the screen width, e.g. 1080 px gives 864 px; ActionSheet spans
                // the full width at the bottom.
                lp.width = (int) (screenWidth * 0.8f);
                lp.gravity = Gravity.CENTER;
            }
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initHeader(View content, int headerId, int titleId, int msgId) {
        TextView titleTv = content.findViewById(titleId);
        TextView msgTv = content.findViewById(msgId);
        // TextUtils.isEmpty treats both null and "" as empty, so either hides the view.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        if (TextUtils.isEmpty(msg)) {
            msgTv.setVisibility(View.GONE);
        } else {
            msgTv.setText(msg);
        }
        // The whole header block is hidden only when both title and message are empty.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(msg)) {
            content.findViewById(headerId).setVisibility(View.GONE);
        }
    }

    private void initAlertButtons(View content) {
        LinearLayout buttonsLay = content.findViewById(R.id.alert_buttons_lay);
        // Example: cancel plus one destructive gives 2, a horizontal row with cancel on the left.
        // Cancel plus one destructive plus one other gives 3, a vertical column with cancel at the
        // bottom.
        int count = destructive.size() + others.size() + (cancel != null ? 1 : 0);
        boolean horizontal = count <= 2;
        buttonsLay.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Cancel is added first in a row so it is leftmost, and last in a column so it is at the
        // bottom.
        if (horizontal && cancel != null) {
            addButton(buttonsLay, cancel, CANCEL_POSITION, true);
        }
        for (int i = 0; i < destructive.size(); i++) {
            addButton(buttonsLay, destructive.get(i), i, horizontal);
        }
        for (int i = 0; i < others.size(); i++) {
            addButton(buttonsLay, others.get(i), destructive.size() + i, horizontal);
        }
        if (!horizontal && cancel != null) {
            addButton(buttonsLay, cancel, CANCEL_POSITION, false);
        }
    }

    private void initActionSheetButtons(View content) {
        LinearLayout itemsLay = content.findViewById(R.id.alert_sheet_items_lay);
        for (int i = 0; i < destructive.size(); i++) {
            addButton(itemsLay, destructive.get(i), i, false);
        }
        for (int i = 0; i < others.size(); i++) {
            addButton(itemsLay, others.get(i), destructive.size() + i, false);
        }
        // With no items and no header, the top block is hidden, leaving only the cancel bar.
        boolean hasHeader = !TextUtils.isEmpty(title) || !TextUtils.isEmpty(msg);
        if (itemsLay.getChildCount() == 0 && !hasHeader) {
            content.findViewById(R.id.alert_sheet_top_lay).setVisibility(View.GONE);
        }
        TextView cancelTv = content.findViewById(R.id.alert_sheet_cancel_tv);
        if (cancel == null) {
            cancelTv.setVisibility(View.GONE);
        } else {
            cancelTv.setText(cancel);
            // The ActionSheet cancel uses the layout's own TextView rather than addButton, so its
            // color and spacing come from the layout.
            cancelTv.setOnClickListener(new ItemClick(CANCEL_POSITION));
        }
    }

    /**
     * 每个按钮前加一条分割线（容器里的第一个按钮除外）
     */
    private void addButton(LinearLayout parent, String text, int position, boolean horizontal) {
        int divider = context.getResources().getDimensionPixelSize(R.dimen.alert_divider);
        // A divider goes before every child except the first, so n buttons get n-1 lines. In a row
        // the line is vertical, divider pixels wide; in a column it is horizontal.
        if (parent.getChildCount() > 0) {
            View line = new View(context);
            line.setBackgroundColor(context.getResources().getColor(R.color.alert_divider));
            parent.addView(line, horizontal
                    ? new LinearLayout.LayoutParams(divider, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, divider));
        }
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        int color;
        // With two destructive items, positions 0 and 1 get the destructive color and 2 onward the
        // other color.
        if (position == CANCEL_POSITION) {
            color = R.color.alert_cancel;
        } else if (position < destructive.size()) {
            color = R.color.alert_destructive;
        } else {
            color = R.color.alert_other;
        }
        button.setTextColor(context.getResources().getColor(color));
        button.setBackgroundResource(R.drawable.alert_button_bg);
        button.setOnClickListener(new ItemClick(position));
        int height = context.getResources().getDimensionPixelSize(R.dimen.alert_button_height);
        // In a row each button has width 0 and weight 1, so all buttons share the width equally.
        LinearLayout.LayoutParams lp = horizontal
                ? new LinearLayout.LayoutParams(0, height, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        parent.addView(button, lp);
    }

    private class ItemClick implements View.OnClickListener {
        private final int position;

        ItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The listener runs before dismiss, so OnDismissListener fires after onItemClick. If
            // the listener already dismissed, the isShowing check in dismiss skips a second call.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(AlertView.this, position);
            }
            dismiss();
        }
    }
}

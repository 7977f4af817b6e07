/*
 * Builds the app's dialogs and keeps a count of the open ones. Most dialogs go through build,
 * which fills dialog_common, fills or hides the title and text with setText, and wires ok and
 * cancel so each dismisses first and then calls its listener. The private show then raises
 * sDialogCount and puts the dialog on screen, and the dismiss listener set in build lowers the
 * count again. createDeletePrivacyDialog, createListDialog, createPurchaseDialog and the
 * AlertDialog-based methods return dialogs the caller must still show. The other create methods
 * return one already on screen. The login-rewards and operation dialogs use their own layouts but
 * are still shown through show.
 */
package com.obsavel.videoeditor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.HomePosterAndMaterial;
import com.obsavel.videoeditor.tool.BaseDialog;

/**
 * The app's dialogs, all on one layout (dialog_common): a title, a text, optional edit field,
 * choices or list, and the ok and cancel buttons. A button closes the dialog, then runs its listener.
 */
public class DialogUtil {
    /** Dialogs open now (the home screen resets it on start). */
    public static int sDialogCount = 0;

    /**
     * The returned dialog is neither shown nor counted; callers pass it to show, or show it
     * themselves. cancelable controls whether back can close it, and showCancel hides
     * bt_dialog_cancel with GONE.
     */
    private static BaseDialog build(Context context, String title, String message, boolean cancelable,
                                    boolean showCancel, final View.OnClickListener ok,
                                    final View.OnClickListener cancel) {
        final BaseDialog dialog = new BaseDialog(context, R.style.fade_dialog_style);
        dialog.setContentView(R.layout.dialog_common);
        dialog.setCancelable(cancelable);
        setText((TextView) dialog.findViewById(R.id.tv_dialog_title), title);
        setText((TextView) dialog.findViewById(R.id.tv_dialog_content), message);
        // Dismissing before the listener runs lets the listener open a follow-up dialog without
        // the first one still on screen; a null ok just closes.
        dialog.findViewById(R.id.bt_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ok != null) {
                    ok.onClick(v);
                }
            }
        });
        // The cancel listener is wired even when the button is hidden, so making it visible later
        // needs no other setup.
        View cancelButton = dialog.findViewById(R.id.bt_dialog_cancel);
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancel != null) {
                    cancel.onClick(v);
                }
            }
        });
        // Every dismissal of a dialog from build lowers the count, including dialogs the caller
        // showed without show. The clamp keeps such a dialog from driving the count negative: with
        // the count at 0, max(0, -1) leaves 0.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                sDialogCount = Math.max(0, sDialogCount - 1);
            }
        });
        return dialog;
    }

    /** Null hides the view; any other text is shown ("" keeps the layout's text). */
    private static void setText(TextView view, String text) {
        // This also serves the RadioButton and CheckBox of the rewards dialog, since both are
        // TextViews.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    private static Dialog show(Dialog dialog) {
        // The count rises before show so that it pairs with the decrement in build's dismiss
        // listener.
        sDialogCount++;
        dialog.show();
        return dialog;
    }

    public static Dialog showDialog(Context context, String title, String message, boolean cancelable,
                                    boolean showCancel, View.OnClickListener ok, View.OnClickListener cancel) {
        // This is the common path: it builds on dialog_common and shows the dialog at once,
        // counted.
        return show(build(context, title, message, cancelable, showCancel, ok, cancel));
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                           View.OnClickListener ok) {
        // Cancel gets no listener of its own, so it only closes the dialog.
        return showDialog(context, title, message, cancelable, true, ok, null);
    }

    public static Dialog createConfirmDialog(Context context, String title, String message, boolean cancelable,
                                             View.OnClickListener ok) {
        // Despite its name, this returns a dialog that is already on screen.
        return showConfirmDialog(context, title, message, cancelable, ok);
    }

    public static Dialog showMessageDialog(Context context, String message, boolean cancelable) {
        // There is no title and no cancel button; ok only closes the dialog.
        return showDialog(context, null, message, cancelable, false, null, null);
    }

    public static Dialog showUpdateDialog(Context context, String title, String message, boolean cancelable,
                                          View.OnClickListener ok, View.OnClickListener later,
                                          DialogInterface.OnKeyListener keyListener, boolean showLater) {
        // showLater doubles as the cancel button's visibility, and later is that button's
        // listener.
        Dialog dialog = showDialog(context, title, message, cancelable, showLater, ok, later);
        // The key listener is set after show and sees keys from then on; returning true from it
        // consumes the key before the dialog acts on it.
        dialog.setOnKeyListener(keyListener);
        return dialog;
    }

    /** A text shown until a key dismisses it (the listener sees the key first). */
    public static Dialog showTipDialog(Context context, String message, DialogInterface.OnKeyListener keyListener) {
        // The dialog is cancelable and has no cancel button, so back or ok closes it unless
        // keyListener consumes the key.
        Dialog dialog = showDialog(context, null, message, true, false, null, null);
        dialog.setOnKeyListener(keyListener);
        return dialog;
    }

    /** A name field (dialog_edit) filled with text; the caller handles bt_dialog_ok. */
    public static Dialog showEditDialog(Context context, String title, String text,
                                        View.OnClickListener ok, View.OnClickListener cancel) {
        // With a null message the content text is hidden, so only the edit field shows under the
        // title. Because ok runs after dismiss, it reads the name from dialog_edit in the returned
        // dialog.
        BaseDialog dialog = build(context, title, null, true, true, ok, cancel);
        EditText edit = (EditText) dialog.findViewById(R.id.dialog_edit);
        edit.setVisibility(View.VISIBLE);
        // A null text leaves the field as the layout defines it.
        if (text != null) {
            edit.setText(text);
        }
        return show(dialog);
    }

    public static Dialog createEditDialog(Context context, String title, String text) {
        // With null listeners either button only closes the dialog; it is already shown on return.
        return showEditDialog(context, title, text, null, null);
    }

    /** Asks before the privacy data is deleted; the caller shows it. */
    public static Dialog createDeletePrivacyDialog(Context context, View.OnClickListener ok) {
        // This returns straight from build without show, so sDialogCount does not include it while
        // it is open.
        return build(context, context.getString(R.string.setting_delete_privacy),
                context.getString(R.string.setting_delete_privacy_tip), true, true, ok, null);
    }

    /** A list; the caller shows it through BaseDialog.configure. */
    public static Dialog createListDialog(Context context, String title, ListAdapter adapter,
                                          View.OnClickListener ok) {
        // There is no cancel button, and ok only closes unless a listener is given. No item click
        // listener is set here, so the adapter's rows decide what a tap on a row does.
        BaseDialog dialog = build(context, title, null, true, false, ok, null);
        ListView list = (ListView) dialog.findViewById(R.id.lv_dialog);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(adapter);
        return dialog;
    }

    /** Up to four choices (rb_0..rb_3); the selected one is checked before the listener is set. */
    public static Dialog showRadioDialog(Context context, String title, String[] items, int selected,
                                         final RadioGroup.OnCheckedChangeListener listener) {
        final BaseDialog dialog = build(context, title, null, true, false, null, null);
        // With ok hidden, picking a choice is the only way to confirm.
        dialog.findViewById(R.id.bt_dialog_ok).setVisibility(View.GONE);
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.rg_dialog);
        group.setVisibility(View.VISIBLE);
        // There are only four slots, so items past the fourth get no button. For example, three
        // items show rb_0 to rb_2 and hide rb_3.
        int[] ids = {R.id.rb_0, R.id.rb_1, R.id.rb_2, R.id.rb_3};
        for (int i = 0; i < ids.length; i++) {
            RadioButton button = (RadioButton) group.findViewById(ids[i]);
            button.setVisibility(i < items.length ? View.VISIBLE : View.GONE);
            if (i < items.length) {
                button.setText(items[i]);
            }
        }
        // A selected value out of range, such as -1 or one past the items, leaves nothing checked.
        if (selected >= 0 && selected < items.length) {
            group.check(ids[selected]);
        }
        // The listener is set after group.check, so the preselection does not fire it and close
        // the dialog at once. The listener is called without a null check, so one must be passed.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup g, int checkedId) {
                dialog.dismiss();
                listener.onCheckedChanged(g, checkedId);
            }
        });
        return show(dialog);
    }

    /** The server switched this install off: the dialog stays until the app is left. */
    public static Dialog showRestrictionDialog(Context context, View.OnClickListener ok,
                                               DialogInterface.OnKeyListener keyListener) {
        // The dialog is not cancelable and has no cancel button, so only ok or a key consumed by
        // keyListener acts on it.
        Dialog dialog = showDialog(context, null, context.getString(R.string.app_restricted_tip), false,
                false, ok, null);
        dialog.setOnKeyListener(keyListener);
        return dialog;
    }

    /**
     * The login-rewards dialog. Null texts hide their view. The listener gets the clicks of
     * bt_login_rewards_ok and tv_login_rewards_purchase_pro_tip, which also close the dialog.
     */
    public static Dialog showLoginRewardsDialog(Context context, String head, String title, String message,
                                                String tip1, String positive, String negative, String checkTip,
                                                String tip2, String extra, final View.OnClickListener listener) {
        // This dialog uses its own layout rather than build, so only the two views wired below
        // close it through the listener.
        final BaseDialog dialog = new BaseDialog(context, R.style.fade_dialog_style);
        dialog.setContentView(R.layout.dialog_login_rewards);
        setText((TextView) dialog.findViewById(R.id.tv_login_rewards_title), title);
        setText((TextView) dialog.findViewById(R.id.tv_login_rewards_message), message);
        setText((TextView) dialog.findViewById(R.id.tv_login_rewards_tip), tip1);
        // Only positive decides whether the radio group shows; negative affects just its own
        // button.
        dialog.findViewById(R.id.rg_login_rewards_expired).setVisibility(positive == null ? View.GONE : View.VISIBLE);
        setText((RadioButton) dialog.findViewById(R.id.rb_login_rewards_expired_yes), positive);
        setText((RadioButton) dialog.findViewById(R.id.rb_login_rewards_expired_no), negative);
        setText((CheckBox) dialog.findViewById(R.id.cb_login_rewards_close_push), checkTip);
        setText((TextView) dialog.findViewById(R.id.tv_login_rewards_purchase_pro_tip), tip2);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        dialog.findViewById(R.id.bt_login_rewards_ok).setOnClickListener(close);
        // The purchase tip is a tap target too; the listener can tell the two apart by the clicked
        // view's id.
        dialog.findViewById(R.id.tv_login_rewards_purchase_pro_tip).setOnClickListener(close);
        return show(dialog);
    }

    /** The home advert's poster; it is marked shown (the advert stored last), and a tap runs the click. */
    public static Dialog showOperationDialog(Context context, HomePosterAndMaterial poster,
                                             final View.OnClickListener click) {
        final BaseDialog dialog = new BaseDialog(context, R.style.fade_dialog_style);
        dialog.setContentView(R.layout.dialog_operation);
        ImageView image = (ImageView) dialog.findViewById(R.id.iv_operation_poster);
        VideoEditorApplication.getInstance().displayImage(poster.getPic_url(), image, null);
        // click is called without a null check, so it must be given.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                click.onClick(v);
            }
        });
        // The close icon only dismisses; click does not run.
        dialog.findViewById(R.id.iv_operation_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The pending flag is cleared as soon as the poster opens, even if the user then closes it
        // without tapping.
        UserPrefs.setOperationDialogPending(context, UserPrefs.getBeforeOperationMd5String(context), false);
        return show(dialog);
    }

    /** Asks whether to close the lock-screen ads; ok turns them off. */
    public static Dialog showCloseScreenAdDialog(final Activity activity, Handler handler) {
        // The flag goes into the user_info preferences that LanguagePrefs also uses; cancel leaves
        // it unchanged.
        return showDialog(activity, null, activity.getString(R.string.close_screen_ad_tip), true, true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                                .putBoolean("screen_ad_closed", true).apply();
                    }
                }, null);
    }

    /** The hidden test settings: turn the test mode on or off. */
    public static Dialog showTestSettingDialog(final Activity activity) {
        // The state is read once, when the dialog opens, and ok stores its opposite under
        // test_setting_enabled. For example, when on is true the text reads "Test mode: on" and ok
        // writes false.
        final boolean on = com.obsavel.videoeditor.AppStoreUtil.isTestSettingEnabled(activity);
        return showDialog(activity, null, "Test mode: " + (on ? "on" : "off"), true, true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                                .putBoolean("test_setting_enabled", !on).apply();
                    }
                }, null);
    }

    /** The dialog that says purchases cannot be made now (no network or no Play store); not shown yet. */
    public static Dialog createUnavailableDialog(Context context, boolean cancelable, String title, String message,
                                                 DialogInterface.OnClickListener listener) {
        // A null title or message falls back to the vip_unavailable strings. The single OK button
        // passes its click to listener, and nothing here touches sDialogCount.
        return new AlertDialog.Builder(context)
                .setTitle(title == null ? context.getString(R.string.vip_unavailable_title) : title)
                .setMessage(message == null ? context.getString(R.string.vip_unavailable_message) : message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.dialog_ok, listener)
                .create();
    }

    public static Dialog createPurchaseUnavailableDialog(Context context, boolean cancelable, String title, String message,
                                                         DialogInterface.OnClickListener listener) {
        // This forwards unchanged to createUnavailableDialog.
        return createUnavailableDialog(context, cancelable, title, message, listener);
    }

    /** Shows a message with an OK button; cancelable says whether back closes it. */
    public static Dialog showMessageDialog(Context context, String title, String message, boolean cancelable,
                                           boolean touchOutside, String tag) {
        // Setting canceled-on-touch-outside after show still applies to the shown dialog.
        Dialog dialog = showDialog(context, title, message, cancelable, false, null, null);
        dialog.setCanceledOnTouchOutside(touchOutside);
        return dialog;
    }

    public static Dialog showDownloadSuccessDialog(Context context, String title, String message, boolean cancelable,
                                                   boolean outsideCancelable, String tag) {
        // This is the same as showMessageDialog, with outsideCancelable as the touch-outside flag.
        return showMessageDialog(context, title, message, cancelable, outsideCancelable, tag);
    }

    /** The thanks after a VIP purchase: type 1 month, 2 year or week, 3 lifetime; not shown yet. */
    public static Dialog createVipSuccessDialog(Activity activity, int type, int from,
                                                DialogInterface.OnClickListener listener) {
        // Type 1 picks vip_plan_month, type 2 picks vip_plan_year, and any other value, 3 and 0
        // alike, picks vip_plan_forever.
        int plan = type == 1 ? R.string.vip_plan_month : type == 2 ? R.string.vip_plan_year : R.string.vip_plan_forever;
        // The dialog is built with AlertDialog.Builder, so it uses the default layout and is not
        // counted.
        return new AlertDialog.Builder(activity).setTitle(R.string.vip_success_title).setMessage(plan)
                .setPositiveButton(R.string.dialog_ok, listener).create();
    }

    public static Dialog showDialog(Context context, String title, String message, boolean cancelable,
                                    boolean outsideCancelable, String tag) {
        // This six-argument showDialog is a message dialog with an OK button only, which differs
        // from the seven-argument form with listeners.
        return showMessageDialog(context, title, message, cancelable, outsideCancelable, tag);
    }

    /** Offers the pro purchase; buying opens the VIP screen. */
    public static Dialog createPurchaseDialog(final Context context, boolean cancelable, String title, String message,
                                              View.OnClickListener listener) {
        // The dialog is returned unshown. ok starts the purchase of the "promaterials" item with
        // an empty extra argument, and cancel only closes.
        return build(context, title, context.getString(R.string.setting_purchase), cancelable, true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.obsavel.videoeditor.billing.InAppPurchaseUtil.startPurchase(context, "promaterials", "");
                    }
                }, null);
    }
}

package com.obsavel.videoeditor.activity;

/** The new user's VIP offer on the third day: the same page and plans as the first day's. */
public class GoogleNewUserVipForThreeDialog extends GoogleNewUserVipDialog {
}

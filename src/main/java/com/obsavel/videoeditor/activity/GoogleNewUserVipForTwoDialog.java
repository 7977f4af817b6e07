package com.obsavel.videoeditor.activity;

/** The new user's VIP offer on the second day: the same page and plans as the first day's. */
public class GoogleNewUserVipForTwoDialog extends GoogleNewUserVipDialog {
}

package com.obsavel.videoeditor.activity;

/** The new-user VIP offer of day 2; the VIP pages' owner writes its content. */
public class GoogleNewUserVipForTwoDialog extends BaseActivity {
}

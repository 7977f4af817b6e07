package com.obsavel.videoeditor.activity;

/** The new-user VIP offer of day 3; the VIP pages' owner writes its content. */
public class GoogleNewUserVipForThreeDialog extends BaseActivity {
}

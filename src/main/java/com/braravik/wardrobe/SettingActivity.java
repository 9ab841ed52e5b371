/*
 * Settings screen that opens web pages for purchase history, cart and logistics, an about screen,
 * the feedback list, a share dialog for SMS or email, and an external web page. A red dot on the
 * feedback entry follows the boolean "feedback_red" in the "redPointDB" preferences. onResume
 * shows the dot when the flag is set; otherwise it schedules UMFeedbackUpdater five seconds later
 * to ask the feedback library for replies, and the reply listener sets the flag and shows the dot.
 * Opening the feedback list clears the flag, and the scheduled check is removed on each resume
 * before it may be posted again, and on destroy.
 */
package com.braravik.wardrobe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braravik.wardrobe.manager.DataManager;
import com.braravik.wardrobe.util.URLUtil;
import com.umeng.fb.ReceiveReplyListener;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.ActivityStarter;

public class SettingActivity extends Activity {
    /**
     * Base address for the three web entries. fill builds it from DataManager's data_url, the
     * server script path, a token from URLUtil.getToken11 and client and version parameters, and
     * each entry then appends its own type parameter.
     */
    private String server_url = "";
    /**
     * Posts UMFeedbackUpdater after a delay, on the thread that created the activity.
     */
    private Handler handler = new Handler();
    private UMFeedbackUpdater uMFeedbackUpdater;
    private ReceiveReplyListener receiveReplyListener;
    /**
     * Keeps the "feedback_red" flag across launches, so a reply found earlier still shows the dot
     * the next time this screen opens.
     */
    SharedPreferences redpoint_sp;
    TextView feedback_point;

    @Override
    // 结束Activity&从堆栈中删除
    public void finish() {
        super.finish();
        // 如下方法，是为结束当前界面时的显示效果
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_setting);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_setting);
        redpoint_sp = getSharedPreferences("redPointDB", Context.MODE_PRIVATE);
        // fill must run here, before onResume, which reads feedback_point.
        fill();
        // Called by the feedback library when a reply exists. The flag is saved first with a
        // blocking commit, and then the dot is shown.
        receiveReplyListener = new ReceiveReplyListener() {
            @Override
            public void onReceiveReply(String reply) {
                redpoint_sp.edit().putBoolean("feedback_red", true).commit();
                feedback_point.setVisibility(View.VISIBLE);
            }
        };
        // Created here but posted only from onResume.
        uMFeedbackUpdater = new UMFeedbackUpdater();
        
    }

    public void fill() {
        feedback_point = (TextView) findViewById(R.id.feedback_point);
        ImageView setting_back = (ImageView) findViewById(R.id.setting_back);
        setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int version = Build.VERSION.SDK_INT;
        server_url = DataManager.getInstance().data_url + "/Taobao.php" + URLUtil.getToken11("/Taobao.php")
                + "&client=android&ver=1";
        RelativeLayout buy_hisotry_file = (RelativeLayout) findViewById(R.id.buy_hisotry_file);
        // Before API level 14 the two entry rows get alternative backgrounds.
        if (version < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            buy_hisotry_file.setBackgroundResource(R.drawable.entrance_bg_left_old);
        }
        TextView buy_hisotry = (TextView) findViewById(R.id.buy_hisotry);
        buy_hisotry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three web entries differ only in the type parameter (1 history, 0 cart, 2
                // logistics) and in the flag extra passed to WebActivity.
                Intent intent = new Intent(SettingActivity.this, WebActivity.class);
                intent.putExtra("buy_url", server_url + "&type=1");
                intent.putExtra("flag", "history");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });

        TextView buy_truck = (TextView) findViewById(R.id.buy_truck);
        buy_truck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, WebActivity.class);
                intent.putExtra("buy_url", server_url + "&type=0");
                intent.putExtra("flag", "cart");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });

        RelativeLayout buy_way_file = (RelativeLayout) findViewById(R.id.buy_way_file);
        if (version < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            buy_way_file.setBackgroundResource(R.drawable.entrance_bg_right_old);
        }

        TextView buy_way = (TextView) findViewById(R.id.buy_way);
        buy_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, WebActivity.class);
                intent.putExtra("buy_url", server_url + "&type=2");
                intent.putExtra("flag", "logistics");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });

        RelativeLayout about = (RelativeLayout) findViewById(R.id.about_file);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

            }
        });

        RelativeLayout clear_files = (RelativeLayout) findViewById(R.id.clear_file);
        clear_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a toast centered on screen and keeps it in the public field toast.
                toast = Toast.makeText(getApplicationContext(), "缓存已清除", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        RelativeLayout feedback = (RelativeLayout) findViewById(R.id.feedback_file);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dot is cleared before the feedback list opens, so returning to this screen
                // shows no dot until a new reply is found.
                if (redpoint_sp.getBoolean("feedback_red", false)) {
                    redpoint_sp.edit().putBoolean("feedback_red", false).commit();
                    feedback_point.setVisibility(View.GONE);
                }
                UMFeedbackService.setGoBackButtonVisible();
                ActivityStarter.openFeedbackListActivity(SettingActivity.this);
            }
        });

        RelativeLayout send_message = (RelativeLayout) findViewById(R.id.send_message_file);
        send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bottom-sheet style dialog: full width, pinned to the bottom with its own
                // animation. Its buttons are looked up from the dialog after setContentView, not
                // from the activity.
                final Dialog sendDialog = new Dialog(SettingActivity.this, R.style.myDialogTheme);
                sendDialog.setContentView(R.layout.send_message_select_share);
                sendDialog.getWindow().setWindowAnimations(R.style.menuAnimation);
                sendDialog.getWindow().setGravity(Gravity.BOTTOM);
                sendDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                sendDialog.show();
                Button sendCancel = (Button) sendDialog.findViewById(R.id.send_cancel_s);
                sendCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendDialog.dismiss();
                    }
                });
                ImageView send_message = (ImageView) sendDialog.findViewById(R.id.send_message_s);
                send_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No recipient is set; only the message body is filled, from the
                        // send_message string.
                        Uri smsToUri = Uri.parse("smsto:");
                        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        mIntent.putExtra("sms_body", getResources().getString(R.string.send_message));
                        startActivity(mIntent);
                        sendDialog.dismiss();
                    }
                });
                ImageView send_email = (ImageView) sendDialog.findViewById(R.id.send_email_s);
                send_email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A mailto: address with ACTION_SENDTO targets apps that send email. The
                        // subject and body come from string resources, and the user picks the app
                        // from a chooser.
                        Intent data = new Intent(Intent.ACTION_SENDTO);
                        data.setData(Uri.parse("mailto:"));
                        data.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.send_message_title));
                        data.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.send_message));
                        startActivity(Intent.createChooser(data, "选择邮件客户端"));
                        sendDialog.dismiss();
                    }
                });
            }
        });

        RelativeLayout app = (RelativeLayout) findViewById(R.id.app);
        app.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://tracking.example/track.html?pid=1258");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Performs one reply check per posting and does not repost itself, so each resume without a
     * saved flag leads to at most one check.
     */
    private class UMFeedbackUpdater implements Runnable {

        @Override
        public void run() {
            UMFeedbackService.checkReply(SettingActivity.this, receiveReplyListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        return super.onKeyDown(keyCode, event);
    }
    public Toast toast;
    @Override
    protected void onResume() {
        // Removing first keeps repeated resumes from queuing several checks. When the flag is
        // already set, no check is scheduled, since the dot is shown anyway.
        handler.removeCallbacks(uMFeedbackUpdater); 
        if (redpoint_sp.getBoolean("feedback_red", false)) {
            feedback_point.setVisibility(View.VISIBLE);
        } else {
            feedback_point.setVisibility(View.GONE);
            handler.postDelayed(uMFeedbackUpdater, 5000);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops a check that is still waiting, so it cannot run after the activity is destroyed.
        handler.removeCallbacks(uMFeedbackUpdater);
        super.onDestroy();
    }
}

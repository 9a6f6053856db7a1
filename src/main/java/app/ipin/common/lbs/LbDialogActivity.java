package app.ipin.common.lbs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import m.ipin.common.AppClient;
import m.ipin.common.R;

/**
 * gk alert
 */
public class LbDialogActivity extends TransparentBaseActivity implements View.OnClickListener{

    /**
     * Login and VIP buttons open their pages through the data manager. The close icon, and the
     * login button when it reads cancel, call onBack.
     */
    private TextView tvHint = null;
    private TextView tvTitle = null;
    private Button btnLogin = null;
    private Button btnVip = null;
    private ImageView ivClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lb_dialog);

        initViews();
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tv_title);
        ivClose = findViewById(R.id.iv_close);
        btnLogin = findViewById(R.id.btn_login);
        btnVip = findViewById(R.id.btn_vip);
        btnLogin.setOnClickListener(this);
        btnVip.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        boolean logined = AppClient.getInstance().getAccountInfoManager().isLoggedIn();
        if(logined) {
            // Only the text and color change here. The btn_login branch in onClick then closes
            // the dialog instead of opening the login page.
            btnLogin.setTextColor(getResources().getColor(R.color.black));
            btnLogin.setText(R.string.cancel);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_login) { // login
            if (AppClient.getInstance().getAccountInfoManager().isLoggedIn()) { // cancel
                onBack();
            } else {
                AppClient.getInstance().getDataManager().openLogin();
            }

        } else if (id == R.id.btn_vip) {// vip
            AppClient.getInstance().getDataManager().openVip();

        } else if (id == R.id.iv_close) { // close
            onBack();
        }
    }

    @Override
    protected void onDestroy() {
        // This clears the manager's flag so the next showLbDialog call can open the dialog again.
        // Without it, the dialog shows at most once per manager.
        super.onDestroy();
        AppClient.getInstance().getLbsManager().resetDialogShown();
    }
}

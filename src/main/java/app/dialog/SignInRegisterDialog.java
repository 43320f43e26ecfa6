/*
 * Full-screen dialog offering register, login and quit choices, built entirely in the constructor
 * rather than in onCreate. It hides the soft keyboard, inflates the layout, casts the context to
 * MainActivity and makes itself the click listener of all three buttons. Register opens the login
 * operation dialog, login opens the change-password dialog and quit runs the activity's back
 * handling. dismiss drops the references to the activity and the buttons.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.android.super7.R;
import com.renbevia.MainActivity;

/**
 * 
 * Offers register, login and quit choices.
 * 
 */
public final class SignInRegisterDialog extends Dialog implements View.OnClickListener {

    public MainActivity mainActivity;
    public Button registerButton;
    public Button loginButton;
    public Button quitButton;

    public SignInRegisterDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        setContentView(R.layout.signin_register_dialog_layout);
        
        // The context passed in must be the MainActivity itself; a wrapped context fails this
        // cast.
        mainActivity = (MainActivity) context;
        
        registerButton = (Button) findViewById(R.id.register);
        loginButton = (Button) findViewById(R.id.login);
        quitButton = (Button) findViewById(R.id.quit);
        
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // The references are cleared only after the base dismiss, so the dialog no longer holds
        // the activity or its buttons.
        super.dismiss();

        if (mainActivity != null) {
            mainActivity = null;
        }
        
        quitButton = null;
        loginButton = null;
        registerButton = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.quit:
            mainActivity.onBackPressed();
            break;
        case R.id.login:
            mainActivity.showChangePsDialog();
            break;
        case R.id.register:
            mainActivity.showPayLoginOpDialog();
            break;
        }
    }
}

/*
 * Connects LoginActivity's annotated fields to views found under a root view and wires each of its
 * seven buttons to the matching click method. Each button is looked up once, cast into its field,
 * kept in a private view field and given a DebouncingOnClickListener that calls the activity.
 * unbind nulls the activity's view fields, then detaches and forgets every listener. A second
 * unbind throws, because target is cleared first.
 */
package ru.seltatro.digitaltickets.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the bindings as already cleared.
   */
  private LoginActivity target;

  /**
   * This field and the six View fields after it each hold one button's view, assigned in the
   * constructor, so unbind can remove that button's listener.
   */
  private View view2131230832;

  private View view2131230961;

  private View view2131230964;

  private View view2131230989;

  private View view2131230771;

  private View view2131230755;

  private View view2131230772;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no root given, views are searched under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception whose message uses the given description if the id is
    // missing or the view has the wrong type.
    target.baseLayout = Utils.findRequiredViewAsType(source, R.id.baseLayout, "field 'baseLayout'", RelativeLayout.class);
    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.loginLayout, "field 'loginLayout'", LinearLayout.class);
    target.registerLayout = Utils.findRequiredViewAsType(source, R.id.registerLayout, "field 'registerLayout'", LinearLayout.class);
    target.activationLayout = Utils.findRequiredViewAsType(source, R.id.activationLayout, "field 'activationLayout'", LinearLayout.class);
    target.loginEditText = Utils.findRequiredViewAsType(source, R.id.loginEditText, "field 'loginEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    // A button is found and cast in two steps, so the same View can go into the field, the stored
    // view field and the listener.
    view = Utils.findRequiredView(source, R.id.enterButton, "field 'enterButton' and method 'onClickEnterButton'");
    target.enterButton = Utils.castView(view, R.id.enterButton, "field 'enterButton'", Button.class);
    view2131230832 = view;
    // The debouncing listener drops repeat clicks that come in quick succession before calling the
    // handler, which keeps a double tap from starting two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEnterButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.registerButton, "field 'registerButton' and method 'onClickRegisterButton'");
    target.registerButton = Utils.castView(view, R.id.registerButton, "field 'registerButton'", Button.class);
    view2131230961 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegisterButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.restoreButton, "field 'restoreButton' and method 'onClickRestoreButton'");
    target.restoreButton = Utils.castView(view, R.id.restoreButton, "field 'restoreButton'", Button.class);
    view2131230964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRestoreButton();
      }
    });
    // Bound as TextView to match the field's declared type, even though it is used for text input.
    target.loginRestoreEditText = Utils.findRequiredViewAsType(source, R.id.loginRestoreEditText, "field 'loginRestoreEditText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sendPasswordButton, "field 'sendPasswordButton' and method 'onClickSendPasswordButton'");
    target.sendPasswordButton = Utils.castView(view, R.id.sendPasswordButton, "field 'sendPasswordButton'", Button.class);
    view2131230989 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendPasswordButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.backLoginButton, "field 'backLoginButton' and method 'onClickBackLoginButton'");
    target.backLoginButton = Utils.castView(view, R.id.backLoginButton, "field 'backLoginButton'", Button.class);
    view2131230771 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackLoginButton();
      }
    });
    target.activationEditText = Utils.findRequiredViewAsType(source, R.id.activationEditText, "field 'activationEditText'", EditText.class);
    // Also bound as TextView, matching the field's type.
    target.newPasswordEditText = Utils.findRequiredViewAsType(source, R.id.newPasswordEditText, "field 'newPasswordEditText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activationButton, "field 'activationButton' and method 'onClickActivationButton'");
    target.activationButton = Utils.castView(view, R.id.activationButton, "field 'activationButton'", Button.class);
    view2131230755 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActivationButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.backRegisterButton, "field 'backRegisterButton' and method 'onClickBackRegisterButton'");
    target.backRegisterButton = Utils.castView(view, R.id.backRegisterButton, "field 'backRegisterButton'", Button.class);
    view2131230772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackRegisterButton();
      }
    });
  }

  /**
   * Any subclass that overrides unbind has to call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding on to views after unbind.
    target.baseLayout = null;
    target.loginLayout = null;
    target.registerLayout = null;
    target.activationLayout = null;
    target.loginEditText = null;
    target.passwordEditText = null;
    target.enterButton = null;
    target.registerButton = null;
    target.restoreButton = null;
    target.loginRestoreEditText = null;
    target.sendPasswordButton = null;
    target.backLoginButton = null;
    target.activationEditText = null;
    target.newPasswordEditText = null;
    target.activationButton = null;
    target.backRegisterButton = null;

    // The listeners capture the activity, so each is detached before its view reference is
    // dropped. Otherwise the views would keep the activity reachable.
    view2131230832.setOnClickListener(null);
    view2131230832 = null;
    view2131230961.setOnClickListener(null);
    view2131230961 = null;
    view2131230964.setOnClickListener(null);
    view2131230964 = null;
    view2131230989.setOnClickListener(null);
    view2131230989 = null;
    view2131230771.setOnClickListener(null);
    view2131230771 = null;
    view2131230755.setOnClickListener(null);
    view2131230755 = null;
    view2131230772.setOnClickListener(null);
    view2131230772 = null;
  }
}

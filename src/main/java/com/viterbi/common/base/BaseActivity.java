package com.viterbi.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.viterbi.common.utils.ToastUtils;

import java.lang.reflect.ParameterizedType;

/**
 * Base screen: binds the layout to its binding class VB, then lets the subclass set up its views
 * and events.
 */
public abstract class BaseActivity<VB, P extends BasePresenter> extends Activity {

    protected VB binding;
    protected Context mContext;
    private Dialog loadingDialog;

    public abstract void initView();

    public abstract void bindEvent();

    public void onClickCallback(View view) {
    }

    /**
     * Sets the layout as the content view and creates the binding through the static bind(View)
     * of the class given as VB, then calls initView() and bindEvent().
     */
    @SuppressWarnings("unchecked")
    protected void setDataBindingLayout(int layoutId) {
        setContentView(layoutId);
        // The first child of the content frame is the root of the layout just set.
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // VB is read from the direct superclass's type arguments. The concrete activity must
        // directly extend BaseActivity with a concrete binding class.
        Class<?> bindingClass = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        try {
            // bind is static, so the receiver is null.
            binding = (VB) bindingClass.getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot bind " + bindingClass, e);
        }
        mContext = this;
        // Set up before initView, so subclasses can show toasts there.
        ToastUtils.init(getApplicationContext());
        initView();
        bindEvent();
    }

    public void showLoadingDialog() {
        // Created once and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            // Back cannot dismiss it; only hideLoadingDialog does.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}

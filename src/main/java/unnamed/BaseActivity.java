package unnamed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app-lock screens. onCreate sets the layout, then runs initData, initViews and
 * initListeners in that order: initData looks up the views that the other two use.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initViews();

    protected abstract void initListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData(savedInstanceState);
        initViews();
        initListeners();
    }
}

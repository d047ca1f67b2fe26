/*
 * Hosts the bottom tab bar and puts a newly created fragment for the chosen tab into fl_content,
 * pushing each change onto the back stack under a name that the Back handler reads to pick the
 * button to highlight or to decide to exit. On start it warns when the network is down, starts a
 * version check, and opens the settings tab when launched with mark 3, as after login, or else
 * simulates a tap on the news tab. The settings tab needs a saved username; without one it opens
 * LoginActivity and finishes. Leaving takes two Back presses within 2000 ms, after which the
 * process ends with System.exit.
 */
package com.dornedex.reanod.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dornedex.reanod.R;
import com.dornedex.reanod.bean.OverallSituation;
import com.dornedex.reanod.fragment.ConstactFatherFragment;
import com.dornedex.reanod.fragment.FindFragment;
import com.dornedex.reanod.fragment.NewsFatherFragment;
import com.dornedex.reanod.fragment.SettingFragment;
import com.dornedex.reanod.util.CommonUtil;
import com.dornedex.reanod.util.DialogTool;
import com.dornedex.reanod.util.UpdateVersionTool;

public class MainActivity extends FragmentActivity {
    /**
     * Every tab fragment is added with this same tag, so the tag alone does not tell which tab is
     * showing.
     */
    protected static final String TAG = "MainActivity";
    /**
     * 动态绑定控件
     */
    private AQuery aq;
    /**
     * 新闻
     */
    private NewsFatherFragment newsFatherFragment;
    /**
     * 通讯录
     */
    private ConstactFatherFragment constactFatherFragment;
    /**
     * 发现
     */
    private FindFragment findFragment;
    /**
     * 设置
     */
    private SettingFragment settingFragment;

    /**
     * 上次按下返回键的时间
     */
    private long timeMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        aq = new AQuery(this);
        //检测网络是否可用
        checkNetWork();
        // 版本检查
        new UpdateVersionTool(this).start();
        // 获取标志位
        int mark = getIntent().getIntExtra("mark", 0);
        // mark is 0 when the extra is absent, which selects the news tab.
        findView(mark);
    }

    /**
     * 查找控件
     */
    public void findView(int mark) {
        // 新闻
        aq.id(R.id.buttom_news).clicked(this,
                "newsOnClickListener");
        // 通讯录
        aq.id(R.id.buttom_constact).clicked(this,
                "constactOnClickListener");
        // 发现
        aq.id(R.id.buttom_deynaimic).clicked(this,
                "deynaimicOnClickListener");
        // 设置
        aq.id(R.id.buttom_setting).clicked(this,
                "settingOnClickListener");

        if (mark == 3) {
            //Fragment管理器
            FragmentManager fm = getSupportFragmentManager();
            // 事务
            FragmentTransaction ft = fm.beginTransaction();
            settingFragment = new SettingFragment();
            if (!settingFragment.isAdded()) {
                // 提交事务
                ft.replace(R.id.fl_content, settingFragment,
                        MainActivity.TAG);
                // Uses the name "setHome", not the "set" pushed by a settings tap, so when this
                // entry sits under the top, Back shows the exit prompt instead of popping.
                ft.addToBackStack("setHome");
                ft.commit();
            }
            // 设置按钮状态
            OverallSituation.setButton(aq.id(R.id.buttom_setting)
                    .getView());
        } else {
            // 默认点击
            aq.id(R.id.buttom_news).getView().performClick();
        }

    }

    /**
     * 新闻
     *
     * @param v
     */
    public void newsOnClickListener(View v) {
        // Fragment管理器
        FragmentManager fm = getSupportFragmentManager();
        // 事务
        FragmentTransaction ft = fm.beginTransaction();
        newsFatherFragment = new NewsFatherFragment();
        if (!newsFatherFragment.isAdded()) {
            // 提交事务
            ft.replace(R.id.fl_content, newsFatherFragment, MainActivity.TAG);
            // "main" matches none of the names checked in onKeyDown, so going back onto this entry
            // falls to the final else and highlights the news button.
            ft.addToBackStack("main");
            ft.commit();
        }
        // 设置按钮状态
        OverallSituation.setButton(v);

    }

    /**
     * 通讯录
     *
     * @param v
     */
    public void constactOnClickListener(View v) {
        // Fragment管理器
        FragmentManager fm = getSupportFragmentManager();
        // 事务
        FragmentTransaction ft = fm.beginTransaction();
        constactFatherFragment = new ConstactFatherFragment();

        if (!constactFatherFragment.isAdded()) {
            // 提交事务
            ft.replace(R.id.fl_content, constactFatherFragment, MainActivity.TAG);
            // "typeHome" is one of the home names: while it sits just under the top entry, Back
            // shows the exit prompt instead of popping.
            ft.addToBackStack("typeHome");
            ft.commit();
        }
        // 设置按钮状态
        OverallSituation.setButton(v);

    }

    /**
     * 动态
     *
     * @param v
     */
    public void deynaimicOnClickListener(View v) {
        // Fragment管理器
        FragmentManager fm = getSupportFragmentManager();
        // 事务
        FragmentTransaction ft = fm.beginTransaction();
        findFragment = new FindFragment();
        // 提交事务
        ft.replace(R.id.fl_content, findFragment, MainActivity.TAG);
        // Unlike the other tabs, this one pushes a new entry without an isAdded check, under the
        // home name "findHome".
        ft.addToBackStack("findHome");
        ft.commit();
        // 设置按钮状态
        OverallSituation.setButton(v);

    }

    /**
     * 设置
     *
     * @param v
     */
    public void settingOnClickListener(View v) {
        // 获取用户名
        OverallSituation.getInstance();
        // The empty default means no login has been saved, which sends the user to LoginActivity.
        String username = OverallSituation.getSharedPreferences(this).getString("username", "");
        if (username != null && username.length() != 0) {
            // Fragment管理器
            FragmentManager fm = getSupportFragmentManager();
            // 事务
            FragmentTransaction ft = fm.beginTransaction();
            settingFragment = new SettingFragment();
            if (!settingFragment.isAdded()) {
                // 提交事务
                ft.replace(R.id.fl_content, settingFragment, MainActivity.TAG);
                // "set" lets Back highlight the settings button when it returns onto this entry.
                ft.addToBackStack("set");
                ft.commit();
            }
            // 设置按钮状态
            OverallSituation.setButton(v);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

    }

    /**
     * 退出
     */
    public void exit() {
        // timeMillis starts at 0, so the first press always gets only the toast and records the
        // time; a second press within 2000 ms finishes the activity and ends the process.
        if ((System.currentTimeMillis() - timeMillis) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            timeMillis = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With two or more entries, the one at index count - 2 is what a pop would reveal; its
            // name picks the button to highlight, or for the three *Home names it triggers the
            // exit prompt without a pop. Example: for the stack [main, typeHome, set], index 1 is
            // typeHome, so Back shows the toast and the settings page stays.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                FragmentManager.BackStackEntry entry = getSupportFragmentManager()
                        .getBackStackEntryAt(
                                getSupportFragmentManager().getBackStackEntryCount() - 2);
                if (entry.getName() != null && entry.getName().equalsIgnoreCase("set")) {
                    OverallSituation.setButton(aq.id(R.id.buttom_setting).getView());
                } else if (entry.getName() != null && entry.getName().equalsIgnoreCase("find")) {
                    OverallSituation.setButton(aq.id(R.id.buttom_deynaimic).getView());
                } else if (entry.getName() != null && entry.getName().equalsIgnoreCase("type")) {
                    OverallSituation.setButton(aq.id(R.id.buttom_constact).getView());
                } else if (entry.getName() != null && entry.getName().equalsIgnoreCase("setHome")) {
                    exit();
                    // Returns false without popping, so the current page stays while the handler
                    // waits for a second press.
                    return false;
                } else if (entry.getName() != null && entry.getName().equalsIgnoreCase("findHome")) {
                    exit();
                    return false;
                } else if (entry.getName() != null
                        && entry.getName().equalsIgnoreCase("typeHome")) {
                    exit();
                    return false;
                } else {
                    OverallSituation.setButton(aq.id(R.id.buttom_news).getView());
                }
                // Pops after highlighting, so the highlighted button matches the entry that
                // becomes visible.
                getSupportFragmentManager().popBackStack();
            } else {
                // With one entry or none, a pop would empty fl_content, so the same two-press exit
                // rule used in exit() applies here directly.
                if ((System.currentTimeMillis() - timeMillis) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                            .show();
                    timeMillis = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
            }
            // Back is not passed to super on this path, so the framework's own pop or finish does
            // not run.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检测网络状态
     */
    private void checkNetWork() {
        // Only shows a warning; the rest of onCreate goes on whether or not the network is
        // available.
        if (!CommonUtil.isNetWork(this)) {
            DialogTool.dialogFunction(this, "网络状态提醒", "当前网络不可用，是否打开网络设置?");
        }
    }
}

/*
 * Drives the login page. startShow runs the login-open boot guide and asks the view to load the H5
 * login page. The page then passes a join type and an encrypted secret to idsLoginByType. That
 * method decrypts the secret into a ticket and, by join type and by whether an identity is being
 * added, calls one of six LoginV6Helper requests, whose success callbacks pass the result to
 * handleLoginStatus. Credentials given through setLoginInfo are written to shared preferences by
 * restorePwd, and only after a successful non-add login.
 */
package com.belnevia.wisedu.campus.mvp.presenter.app;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.module.basis.ui.activity.BaseActivity;
import com.module.basis.ui.message.MessageManager;
import com.module.basis.ui.mvp.BaseCommPresenter;
import com.module.basis.util.sp.SPCacheUtil;
import com.wisedu.pluginimpl.compplugin.Des3;
import com.belnevia.wisedu.campus.activity.IdsLoginActivity;
import com.belnevia.wisedu.campus.manager.SystemBootManager;
import com.belnevia.wisedu.campus.mvp.view.app.ILoginView;
import com.belnevia.wisedu.plus.model.LoginV6Result;

import java.util.HashSet;
import java.util.Set;

import unnamed.AmpResponseCallback;
import unnamed.LoginV6Helper;
import unnamed.DialogUtils;

public class IdsLoginPresenter extends BaseCommPresenter<ILoginView> {

    /**
     * Set by setLoginInfo and read only by restorePwd, so they must be set before a non-add login
     * succeeds if they are to be saved.
     */
    private String mUsername, mPassword;
    public static final String TAG = "IdsLoginPresenter";

    /**
     * Rebuilds the stored credential set "login_password_set", in which each entry is a
     * "user:password" string. Because it is a Set, an entry equal to one already stored is not
     * added twice.
     */
    private void restorePwd() {
        /**
         * 清除cas_castgc参数
         */
        IdsLoginActivity.temp_castgc = null;
        SharedPreferences sharedPreferences = SPCacheUtil.getSharedPreferences();
        // 复制一份,不能直接修改getStringSet返回的集合
        Set<String> definePwdSet = new HashSet<String>(sharedPreferences.getStringSet("login_password_set", new HashSet<String>(5)));
        String username = sharedPreferences.getString("login_username", "");
        String password = sharedPreferences.getString("login_password", "");

        //兼容原始的字段
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // Legacy values go into the set exactly as stored, without Des3.encode, and both
            // legacy keys are then removed (putString with null removes a key), so the migration
            // happens once per stored pair; e.g. legacy "u1" and "p1" add "u1:p1" and clear both
            // keys.
            definePwdSet.add(username + ":" + password);
            sharedPreferences.edit().putString("login_username", null).putString("login_password", null).apply();
        }
        // Unlike the legacy pair, the current credentials are encoded one part at a time before
        // joining, so the ":" sits between two encoded strings; if either part is empty, nothing
        // is added for this login.
        if (!TextUtils.isEmpty(mUsername) && !TextUtils.isEmpty(mPassword)) {
            definePwdSet.add(Des3.encode(mUsername) + ":" + Des3.encode(mPassword));
        }
        // The copied set replaces the stored one in full; apply() commits in the background.
        SPCacheUtil.getSharedPreferences().edit().putStringSet("login_password_set", definePwdSet).apply();
    }

    /**
     * The boot guide is run with the current activity before the H5 login page is loaded.
     */
    @Override
    public void startShow() {
        //启动引导
        SystemBootManager.getInstance().bootGuide(SystemBootManager.LOGIN_PAGE_OPEN, mView.getPageActivity());

        //加载H5登录页
        getView().loadLoginH5();
    }

    /**
     * 通过join_type,进行用户登陆
     *
     * @param is_add      是否是新增多身份
     * @param loginName   登陆名字
     * @param joinType    登陆类型
     * @param opts_secret 加密的登录参数
     */
    public void idsLoginByType(boolean is_add, String loginName, String joinType, String opts_secret) {
        // joinType must be non-null, since equalsIgnoreCase is called on it. Matching ignores
        // case, and a value other than CAS, CLOUD or NOTCLOUD makes no request at all.
        if (joinType.equalsIgnoreCase("CAS")) {//cas认证
            // The ticket is derived by decrypting opts_secret with the fixed key; CAS and CLOUD
            // decrypt without first checking that opts_secret is non-empty.
            String ticket = Des3.decrypt(opts_secret, "DES3_KEY_PLACEHOLDER");
            // Adding an identity sends loginName along with the ticket and does not call
            // restorePwd, so stored credentials change only on a non-add login.
            if (is_add) {
                LoginV6Helper.addCasUser(ticket, loginName, new AmpResponseCallback<LoginV6Result>() {
                    @Override
                    public void onNextDo(LoginV6Result loginResult) {
                        LoginV6Helper.handleLoginStatus(mView.getPageActivity(), loginResult);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base handler runs first, then the current dialog is closed. If
                        // getApiErrorMsg yields an empty message, no dialog is shown and the H5
                        // page is not reloaded.
                        super.onError(t);
                        MessageManager.closeCurrentDialog();
                        String errorMsg = getApiErrorMsg(t);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            // The dialog attaches to whichever activity is in the foreground when
                            // the error arrives, and its button reloads the H5 login page so the
                            // user can try again.
                            DialogUtils.showIKnowDialog(BaseActivity.getForegroundActivity(), null, errorMsg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getView().loadLoginH5();
                                }
                            }).show();

                        }
                    }

                });
            } else {
                LoginV6Helper.casLogin(ticket, new AmpResponseCallback<LoginV6Result>() {
                    @Override
                    public void onNextDo(LoginV6Result loginResult) {
                        // restorePwd runs before handleLoginStatus, so the credential set is
                        // written before the login result is acted on.
                        restorePwd();
                        LoginV6Helper.handleLoginStatus(mView.getPageActivity(), loginResult);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        MessageManager.closeCurrentDialog();
                        String errorMsg = getApiErrorMsg(t);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            DialogUtils.showIKnowDialog(BaseActivity.getForegroundActivity(), null, errorMsg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getView().loadLoginH5();
                                }
                            }).show();

                        }
                    }
                });
            }

        } else if (joinType.equalsIgnoreCase("CLOUD")) {//cloud云中心认证
            String ticket = Des3.decrypt(opts_secret, "DES3_KEY_PLACEHOLDER");
            if (is_add) {
                LoginV6Helper.addCloudUser(ticket, loginName, new AmpResponseCallback<LoginV6Result>() {
                    @Override
                    public void onNextDo(LoginV6Result loginResult) {
                        LoginV6Helper.handleLoginStatus(mView.getPageActivity(), loginResult);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        MessageManager.closeCurrentDialog();
                        String errorMsg = getApiErrorMsg(t);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            DialogUtils.showIKnowDialog(BaseActivity.getForegroundActivity(), null, errorMsg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getView().loadLoginH5();
                                }
                            }).show();

                        }
                    }
                });
            } else {
                // Same flow as the CAS branch but through the cloud helpers; success and error
                // handling match it line for line.
                LoginV6Helper.cloudLogin(ticket, new AmpResponseCallback<LoginV6Result>() {
                    @Override
                    public void onNextDo(LoginV6Result loginResult) {
                        restorePwd();
                        LoginV6Helper.handleLoginStatus(mView.getPageActivity(), loginResult);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        MessageManager.closeCurrentDialog();
                        String errorMsg = getApiErrorMsg(t);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            DialogUtils.showIKnowDialog(BaseActivity.getForegroundActivity(), null, errorMsg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getView().loadLoginH5();
                                }
                            }).show();

                        }
                    }
                });
            }

        } else if (joinType.equalsIgnoreCase("NOTCLOUD")) {//非云中心认证
            // With an empty opts_secret, NOTCLOUD makes no request and no callback runs.
            if (!TextUtils.isEmpty(opts_secret)) {
                String ticket = Des3.decrypt(opts_secret, "DES3_KEY_PLACEHOLDER");
                if (is_add) {
                    LoginV6Helper.addNotCloudUser(ticket, loginName, new AmpResponseCallback<LoginV6Result>() {
                        @Override
                        public void onNextDo(LoginV6Result loginResult) {
                            LoginV6Helper.handleLoginStatus(mView.getPageActivity(), loginResult);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            MessageManager.closeCurrentDialog();
                            String errorMsg = getApiErrorMsg(t);
                            if (!TextUtils.isEmpty(errorMsg)) {
                                DialogUtils.showIKnowDialog(BaseActivity.getForegroundActivity(), null, errorMsg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getView().loadLoginH5();
                                    }
                                }).show();

                            }
                        }
                    });
                } else {
                    // As in the other non-add branches, only this success path saves credentials
                    // through restorePwd.
                    LoginV6Helper.notCloudLogin(ticket, new AmpResponseCallback<LoginV6Result>() {
                        @Override
                        public void onNextDo(LoginV6Result loginResult) {
                            restorePwd();
                            LoginV6Helper.handleLoginStatus(mView.getPageActivity(), loginResult);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            MessageManager.closeCurrentDialog();
                            String errorMsg = getApiErrorMsg(t);
                            if (!TextUtils.isEmpty(errorMsg)) {
                                DialogUtils.showIKnowDialog(BaseActivity.getForegroundActivity(), null, errorMsg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getView().loadLoginH5();
                                    }
                                }).show();

                            }
                        }

                    });
                }
            }
        }
    }

    /**
     * The values are only held here; restorePwd saves them after a successful non-add login.
     */
    public void setLoginInfo(String username, String password) {
        mUsername = username;
        mPassword = password;
    }

}

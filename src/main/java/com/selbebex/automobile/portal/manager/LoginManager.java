/*
 * Keeps the app-level AppInfo and the signed-in UserInfo in one lazily created shared instance,
 * backed by SharedPreferenceManager under the keys "APPINFO" and "USERINFO". Setters write to the
 * store first and then update the cached field. Get methods read the store only while the cached
 * field is null. The two isAuthenticated checks reread the store on every call and overwrite the
 * cache. Logout stores null under "USERINFO" and clears the cached user.
 */
package com.selbebex.automobile.portal.manager;

import android.app.Application;

import com.selbebex.automobile.portal.modal.AppInfo;
import com.selbebex.automobile.portal.modal.UserInfo;

import java.io.Serializable;

public class LoginManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private static LoginManager loginManager;

    private AppInfo appInfo;

    private UserInfo userInfo;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static LoginManager getInstance(){
        if(loginManager == null){
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    public boolean isAuthenticatedAppInfo(Application oneCallApp){
        appInfo = (AppInfo) SharedPreferenceManager.getPreferenceObject(oneCallApp, "APPINFO");
        if(appInfo == null){
            return false;
        }else {
            return true;
        }
    }

    public AppInfo getAppInfo(Application oneCallApp){
        if(appInfo == null){
            appInfo = (AppInfo) SharedPreferenceManager.getPreferenceObject(oneCallApp, "APPINFO");
        }
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo, Application oneCallApp){
        SharedPreferenceManager.setPreferenceObject(oneCallApp, "APPINFO", appInfo);
        this.appInfo = appInfo;
    }

    public void setLogoutDetails(Application oneCallApp){
        SharedPreferenceManager.setPreferenceObject(oneCallApp, "USERINFO", null);
        userInfo = null;
    }

    /**
     * Rereads the store even when a user is already cached, so the result follows whatever
     * setLogoutDetails or setUserInfo last stored.
     */
    public boolean isAuthenticated(Application oneCallApp){
        userInfo = (UserInfo) SharedPreferenceManager.getPreferenceObject(oneCallApp, "USERINFO");
        if(userInfo == null){
            return false;
        }else {
            return true;
        }
    }

    public UserInfo getUserInfo(Application oneCallApp){
        if(userInfo == null){
            userInfo = (UserInfo) SharedPreferenceManager.getPreferenceObject(oneCallApp, "USERINFO");
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo, Application oneCallApp){
        SharedPreferenceManager.setPreferenceObject(oneCallApp, "USERINFO", userInfo);
        this.userInfo = userInfo;
    }
}

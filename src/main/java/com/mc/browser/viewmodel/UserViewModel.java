/*
 * Hands out the logged-in user as LiveData taken from UserRepository, with one repository per view
 * model instance, and that instance is shared within the activity.
 */
package com.mc.browser.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import com.mc.browser.dao.User;
import com.mc.browser.repository.UserRepository;

@Deprecated
public class UserViewModel extends ViewModel {

    private MutableLiveData<User> mLoginUser;

    private UserRepository mUserRepository = new UserRepository();

    public static UserViewModel getUserViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(UserViewModel.class);
    }

    /**
     * Each call asks the repository again and overwrites the field, so the result is whatever the
     * repository returns at that moment.
     */
    public MutableLiveData<User> getLoginUser() {
        mLoginUser = mUserRepository.getLoginUser();
        return mLoginUser;
    }


}

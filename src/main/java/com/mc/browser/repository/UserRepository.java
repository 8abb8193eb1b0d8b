/*
 * Wraps the account server's login, registration, profile and password calls, and keeps the local
 * user, bookmark and collection tables in step with the results. Each public call builds a
 * request, passes it through EncryUtil.encry, runs the request on the io scheduler and hands the
 * result to the caller through a MutableLiveData on the main thread, with null set on error.
 * Login-type responses go through dealUserResponse, which calls getUserInfo. That method stores
 * the server's user row and notifies UserManager, then uploads local bookmarks and collections
 * through getSyncData and replaces the local tables with what the server returns. The "sync_data"
 * preference is false while that sync runs and true afterwards, and logout refuses to run while it
 * is false.
 */
package com.mc.browser.repository;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.BaseApplication;
import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.BaseResponseList;
import com.mc.browser.bean.BaseSyncData;
import com.mc.browser.bean.LoginRequest;
import com.mc.browser.bean.SyncBookmarkData;
import com.mc.browser.bean.SyncCollection;
import com.mc.browser.bean.UserResponse;
import com.mc.browser.bus.RetryWithDelay;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.dao.BookmarkDao;
import com.mc.browser.dao.Collection;
import com.mc.browser.dao.CollectionDao;
import com.mc.browser.dao.User;
import com.mc.browser.dao.UserDao;
import com.mc.browser.manager.UserManager;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.network.NetworkErrorCode;
import com.mc.browser.network.ServerHost;
import com.mc.browser.utils.EncryUtil;
import com.mc.browser.utils.LogUtil;
import com.mc.browser.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserRepository {

    /**
     * Runs a blocking database query on the caller's thread. It returns "" when no row is marked
     * as logged in, so callers cannot tell "no user" from a stored empty token.
     */
    public static String getToken() {
        AppDataBase instance = AppDataBase.INSTANCE;
        UserDao userDao = instance.getUserDao();
        User user = userDao.queryLoginUser(true);
        return user == null ? "" : user.token;
    }

    /**
     * 第三方首次登录之后，为新用户创建一个账号
     *
     * @param token
     * @return
     */
    public MutableLiveData<UserResponse> createNewAccountAfterFirstLogin(String token) {
        // Passes false to dealUserResponse, so a successful response is stored as a logged-in user
        // even when the server flags it as a first login.
        LoginRequest request = new LoginRequest();
        request.setToken(token);
        Observable<UserResponse> res = HttpUtil.
                getLoginApi().createNewAccount(EncryUtil.encry(request));
        return dealUserResponse(false, res);
    }


    /*****************
     ** 登录接口集合 START **
     *****************/

    /**
     * 根据手机号和验证码登录
     *
     * @param phone      mobile
     * @param verifyCode code
     * @return data
     */
    public MutableLiveData<UserResponse> loginByPhoneAndVerifyCode(String phone,
                                                                   String verifyCode) {
        // Passes true to dealUserResponse. A successful response flagged isFirstLogin is therefore
        // not saved as a login, but the caller still receives it through the LiveData.
        LoginRequest param = new LoginRequest();
        param.setMobile(phone);
        param.setCode(verifyCode);
        Observable<UserResponse> res = HttpUtil.getLoginApi().loginBySmsVerifyCode(
                EncryUtil.encry(param));
        return dealUserResponse(true, res);

    }


    /**
     * 根据手机和密码登录
     *
     * @param phone
     * @return data
     */
    public MutableLiveData<UserResponse> loginByPhoneAndPassword(String phone, String password,
                                                                 String kaptcha) {
        // The kaptcha value is whatever the user typed from the image whose address getKaptchaUrl
        // builds.
        LoginRequest request = new LoginRequest();
        request.setMobile(phone);
        request.setPassword(password);
        request.setKaptcha(kaptcha);
        Observable<UserResponse> res = HttpUtil.
                getLoginApi().loginByAccountPassword(EncryUtil.encry(request));
        return dealUserResponse(false, res);

    }

    /**
     * 第三方首次登录，需要绑定手机时所用的验证码接口
     *
     * @param token
     * @return data
     */
    public MutableLiveData<UserResponse> bindPhoneAndVerifyCode(String token, String phone, String verifyCode) {
        // Passes false, so a successful bind response with a user is always stored and followed by
        // a user-info refresh and a data sync.
        LoginRequest request = new LoginRequest();
        request.setToken(token);
        request.setMobile(phone);
        request.setCode(verifyCode);

        Observable<UserResponse> res = HttpUtil.getLoginApi().bindPhoneVerifyCode(EncryUtil.encry(request));
        return dealUserResponse(false, res);
    }


    /**
     * 第三方首次登录，需要绑定手机时所用的密码接口
     *
     * @param token
     * @return data
     */
    public MutableLiveData<UserResponse> bindPhoneAndPassword(String token, String phone, String password, String kaptcha) {
        // Same handling as bindPhoneAndVerifyCode, with password and kaptcha sent in place of the
        // SMS code.
        LoginRequest request = new LoginRequest();
        request.setToken(token);
        request.setMobile(phone);
        request.setPassword(password);
        request.setKaptcha(kaptcha);
        Observable<UserResponse> res = HttpUtil.getLoginApi().bindPhonePassword(EncryUtil.encry(request));
        return dealUserResponse(false, res);
    }


    /**
     * 绑定第三方登录账号
     *
     * @param token
     * @param openidType
     * @return data
     */
    public MutableLiveData<UserResponse> bindThirdLogin(String token, int openidType, String code) {
        // Builds the same request shape as setThirdLogin, but goes through dealUserResponse. A
        // success here therefore triggers the full user refresh plus bookmark and collection sync.
        LoginRequest request = new LoginRequest();
        request.setToken(token);
        request.setOpenidType(openidType);
        request.setCode(code);
        Observable<UserResponse> res = HttpUtil.getLoginApi().bindThirdLoginAccount(EncryUtil.encry(request));
        return dealUserResponse(false, res);
    }

    /**
     * Unlike bindThirdLogin, the result is a plain BaseBean and does not pass through
     * dealUserResponse. On code 0 only the stored user row is refreshed, through
     * getUserInfoNoCollectionData, and no bookmark or collection sync is started.
     */
    public MutableLiveData<BaseBean> setThirdLogin(String token, int openidType, String code) {
        final MutableLiveData<BaseBean> beanMLD = new MutableLiveData<>();
        LoginRequest request = new LoginRequest();
        request.setToken(token);
        request.setOpenidType(openidType);
        request.setCode(code);
        Observable<BaseBean> res = HttpUtil.getLoginApi().setThirdLoginAccount(EncryUtil.encry(request));
        res.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean bean) {
                        // The server message is toasted for every response code, success or
                        // failure.
                        ToastUtils.showToast(BaseApplication.getInstance(), bean.message);
                        if (bean.code == 0) {
                            getUserInfoNoCollectionData(token);
                        }
                        // The LiveData is set right after the refresh is started, and that refresh
                        // runs asynchronously. Observers can therefore see this value before the
                        // local user row changes.
                        beanMLD.setValue(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        beanMLD.setValue(null);
                    }
                });

        return beanMLD;
    }


    /**
     * 获取验证码的图片
     *
     * @param mobile
     * @return data
     */
    public String getKaptchaUrl(String mobile) {
        // The mobile string must parse as a long before it is passed to EncryUtil.encry. A null,
        // empty or non-numeric value such as "138abc" throws NumberFormatException, which is
        // caught, and "" is returned.
        try {
            return ServerHost.of("https://usercenter.example/kaptcha?mobile=") +
                    EncryUtil.encry(Long.parseLong(mobile));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 使用第三方sdk返回的 code 进行验证登录
     *
     * @param openidType
     * @param code
     * @param platformType
     * @return
     */
    public MutableLiveData<UserResponse> loginByThird(int openidType, String code, int platformType) {
        // Passes true, so a first-time third-party login is reported to the caller without being
        // stored as a logged-in user.
        LoginRequest request = new LoginRequest();
        request.setCode(code);
        request.setPlatformType(platformType);
        request.setOpenidType(openidType);
        Observable<UserResponse> res = HttpUtil.getLoginApi().loginByThirdCode(EncryUtil.encry(request));
        return dealUserResponse(true, res);
    }


    /**
     * C端修改用户信息
     *
     * @param token
     * @param nickname
     * @param sex
     * @param birthday
     * @param area     所在地
     * @return data
     */
    public MutableLiveData<UserResponse.DataResponse> updateUserInfo(final String token,
                                                                     String nickname, String sex, String birthday, String area) {
        // Only non-empty arguments are added to the map. A null or "" nickname, sex, birthday or
        // area is left out of the request instead of being sent as an empty value.
        final MutableLiveData<UserResponse.DataResponse> beanMLD = new MutableLiveData<>();
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickName", nickname);
        }
        if (!TextUtils.isEmpty(sex)) {
            params.put("sex", sex);
        }
        if (!TextUtils.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        Observable<UserResponse.DataResponse> res = HttpUtil.
                getLoginApi().updateUserInfo(EncryUtil.encry(params));
        // The map step reads and writes the database, so it stays on io. Only the final observer
        // moves to the main thread to set the LiveData.
        res.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(new Predicate<UserResponse.DataResponse>() {
                    @Override
                    public boolean test(UserResponse.DataResponse dataResponse) throws Exception {
                        // A null response is dropped here. The stream then emits nothing, and the
                        // LiveData is not set unless an error follows.
                        return dataResponse != null;
                    }
                })
                .map(new Function<UserResponse.DataResponse, UserResponse.DataResponse>() {
                    @Override
                    public UserResponse.DataResponse apply(UserResponse.DataResponse dataResponse) throws Exception {
                        // On success only nickName, sex, birthday and address are copied onto the
                        // stored login row, so its token and other columns are kept. The response
                        // data is then swapped for that merged row, so observers receive the full
                        // local user rather than the partial server object.
                        if (dataResponse.code == 0) {
                            User newUser = dataResponse.getData();
                            if (newUser != null) {
                                UserDao userDao = AppDataBase.INSTANCE.getUserDao();
                                User user = userDao.queryLoginUser(true);
                                if (user != null) {
                                    user.nickName = newUser.nickName;
                                    user.sex = newUser.sex;
                                    user.birthday = newUser.birthday;
                                    user.address = newUser.address;
                                    userDao.update(user);
                                    dataResponse.setData(user);
                                }
                            }
                        }
                        // Toasted for every code, after the database update.
                        ToastUtils.showToast(BaseApplication.getInstance(), dataResponse.message);
                        return dataResponse;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserResponse.DataResponse>() {
                    @Override
                    public void onNext(UserResponse.DataResponse o) {
                        // UserManager is told about the change only when the update succeeded and
                        // a merged user is present.
                        if (o.code == 0 && o.getData() != null) {
                            UserManager.getInstance().notifyUserUpdate(o.getData());
                        }
                        beanMLD.setValue(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        beanMLD.setValue(null);
                    }
                });
        return beanMLD;
    }

    /**
     * 在登录流程中刷新用户信息，并同步书签和收藏数据
     *
     * @param token 当前登陆用户的token
     */
    private void getUserInfo(final String token) {
        // A null or empty token is sent as "" rather than omitted, unlike in updateUserInfo.
        Map<String, Object> params = new HashMap<>();
        params.put("token", TextUtils.isEmpty(token) ? "" : token);
        Observable<UserResponse.DataResponse> res = HttpUtil.getLoginApi().getUserInfo(EncryUtil.encry(params));
        // The DAOs are captured here so that the observer built by getUserSimpleObserver can use
        // them for the sync after the user is stored.
        final AppDataBase appDataBase = AppDataBase.INSTANCE;
        final BookmarkDao bookmarkDao = appDataBase.getBookmarkDao();
        final CollectionDao collectionDao = appDataBase.getCollectionDao();
        res.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(new Predicate<UserResponse.DataResponse>() {
                    @Override
                    public boolean test(UserResponse.DataResponse dataResponse) throws Exception {
                        return dataResponse != null;
                    }
                })
                .map(new Function<UserResponse.DataResponse, User>() {
                    @Override
                    public User apply(UserResponse.DataResponse dataResponse) throws Exception {
                        // A non-zero code is toasted. On the token-timeout code, logout(false)
                        // clears the users but keeps bookmarks and collections as anonymous rows.
                        // The step still goes on to read the response data.
                        if (dataResponse.code != 0) {
                            //用户信息获取失败要重新登陆
                            ToastUtils.showToast(BaseApplication.getInstance(), dataResponse.message);
                            if (dataResponse.code == NetworkErrorCode.CODE_TOKEN_TIMEOUT) { //清除数据相当于点击了退出
                                logout(false);
                            }
                        }
                        // Upserts by userId: an existing row is updated, otherwise a new row is
                        // inserted. hasLogin is set to true so queryLoginUser(true) finds the row,
                        // and the token is overwritten with the one this request was made with.
                        User user = dataResponse.getData();
                        if (user != null) {
                            user.hasLogin = true;
                            user.token = token;
                            UserDao userDao = appDataBase.getUserDao();
                            User oldUser = userDao.queryUserId(user.userId);
                            if (oldUser != null) {
                                userDao.update(user);
                            } else {
                                userDao.insert(user);
                            }
                        }


                        return user;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<User, User>() {
                    @Override
                    public User apply(User user) throws Exception {
                        if (user != null) {
                            UserManager.getInstance().notifyUserLogin(user);
                        }
                        return user;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(getUserSimpleObserver(bookmarkDao, collectionDao));

    }

    /**
     * Performs the same fetch, upsert and login notification as getUserInfo, but starts no
     * bookmark or collection sync and never touches the sync_data flag. It is used after account
     * edits such as binding, unbinding or a phone change.
     */
    private void getUserInfoNoCollectionData(final String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", TextUtils.isEmpty(token) ? "" : token);
        Observable<UserResponse.DataResponse> res = HttpUtil.getLoginApi().getUserInfo(EncryUtil.encry(params));
        final AppDataBase appDataBase = AppDataBase.INSTANCE;
        res.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(new Predicate<UserResponse.DataResponse>() {
                    @Override
                    public boolean test(UserResponse.DataResponse dataResponse) throws Exception {
                        return dataResponse != null;
                    }
                })
                .map(new Function<UserResponse.DataResponse, User>() {
                    @Override
                    public User apply(UserResponse.DataResponse dataResponse) throws Exception {
                        if (dataResponse.code != 0) {
                            //用户信息获取失败要重新登陆
                            ToastUtils.showToast(BaseApplication.getInstance(), dataResponse.message);
                            if (dataResponse.code == NetworkErrorCode.CODE_TOKEN_TIMEOUT) { //清除数据相当于点击了退出
                                logout(false);
                            }
                        }
                        User user = dataResponse.getData();
                        if (user != null) {
                            user.hasLogin = true;
                            user.token = token;
                            UserDao userDao = appDataBase.getUserDao();
                            User oldUser = userDao.queryUserId(user.userId);
                            if (oldUser != null) {
                                userDao.update(user);
                            } else {
                                userDao.insert(user);
                            }
                        }


                        return user;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<User>() {
                    @Override
                    public void onNext(User user) {
                        super.onNext(user);
                        if (user != null) {
                            UserManager.getInstance().notifyUserLogin(user);
                        }

                    }
                });

    }

    /**
     * The observer that receives the freshly stored user in getUserInfo and starts the bookmark
     * and collection upload.
     */
    private SimpleObserver getUserSimpleObserver(final BookmarkDao bookmarkDao, final CollectionDao collectionDao) {
        return new SimpleObserver<User>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Reached when the request or any earlier step fails. It sets sync_data to true so
                // that a later logout is not blocked by a sync that never started.
                SharedPreferencesUtil.saveData(BaseApplication.getInstance(), "sync_data", true);
            }

            @Override
            public void onNext(User user) {
                if (user != null) { //用户非空执行同步数据操作

                    try {

                        // Bookmarks are gathered before collections. Both helpers write the user
                        // id into the local rows before anything is uploaded, so those rows stay
                        // tagged even if the upload fails.
                        SyncBookmarkData po = getSyncBookmarkData(user, bookmarkDao);

                        SyncCollection sycColl = getSyncCollectionData(user, collectionDao);
                        getSyncData(sycColl,
                                po, bookmarkDao, collectionDao);
                    } catch (Exception e) {
                        // An exception from either helper is only logged. If it happens before
                        // getSyncData runs, sync_data keeps whatever value it had.
                        LogUtil.e(e);
                    }
                }


            }
        };
    }

    @NonNull
    private SyncCollection getSyncCollectionData(User user, CollectionDao collectionDao) {
        // Every local collection is tagged with the user's id, given state 0, written back one row
        // at a time and wrapped for upload. An empty table gives an envelope with an empty list.
        List<Collection> collections = collectionDao.query();
        List<SyncCollection> syncCollections = new ArrayList<>();
        for (Collection coll : collections) {
            coll.userId = user.userId;
            coll.state = 0;
            collectionDao.update(coll);
            syncCollections.add(new SyncCollection(coll));
        }
        // The envelope's type, disable and duration fields are all sent as 0. Only the account id
        // and the list carry data.
        SyncCollection sycColl = new SyncCollection();
        sycColl.setAccountId(String.valueOf(user.userId));
        sycColl.setNewsType(0);
        sycColl.setContenType(0);
        sycColl.setHasDisable(0);
        sycColl.setDuration(0);
        sycColl.setAttrList(syncCollections);
        return sycColl;
    }

    @NonNull
    private SyncBookmarkData getSyncBookmarkData(User user, BookmarkDao bookmarkDao) {
        // For each bookmark, the title of the row that queryByParentId returns for that bookmark's
        // parentId becomes pName. pName is "" when no row is found or its title is empty. This
        // costs one extra query per bookmark.
        List<Bookmark> allBookmark = bookmarkDao.getAllBookmark();
        List<SyncBookmarkData> syncBookmarkDatas = new ArrayList<>();
        for (Bookmark mark : allBookmark) {
            mark.userId = user.userId;
            mark.createUser = user.nickName;
            mark.state = 0;
            Bookmark bookmark = bookmarkDao.queryByParentId(mark.parentId);
            String bookmarkTitle = "";
            if (bookmark != null && !TextUtils.isEmpty(bookmark.bookmarkTitle)) {
                bookmarkTitle = bookmark.bookmarkTitle;
            }
            mark.pName = bookmarkTitle;
            bookmarkDao.updateBookmark(mark);
            syncBookmarkDatas.add(new SyncBookmarkData(mark));
        }
        // The envelope carries the account id and the list. Its folder id is 0L, its id and pid
        // are "", and toHome and state are 0.
        SyncBookmarkData po = new SyncBookmarkData();
        po.setAccountId(String.valueOf(user.userId));
        po.setToHome(0);
        po.setFolderId(0l);
        po.setId("");
        po.setPid("");
        po.setState(0);
        po.setList(syncBookmarkDatas);
        return po;
    }

    private void getSyncData(SyncCollection sycColl, SyncBookmarkData po, final BookmarkDao bookmarkDao, final CollectionDao collectionDao) {

        // Set to false before either request is made and set back to true only in onError or
        // onComplete below. While it is false, logout shows an error toast and does nothing.
        SharedPreferencesUtil.saveData(BaseApplication.getInstance(), "sync_data", false);
        Observable<BaseResponseList<BaseSyncData.CollectionSync>> obsColl =
                HttpUtil.getSyncDataAPI().syncCollections(sycColl);


        Observable<BaseResponseList<BaseSyncData.BookmarkSync>> obsBK =
                HttpUtil.getSyncDataAPI().syncBookmarks(po);

        // zip emits once both uploads have answered, and a failure of either one fails the pair.
        // retryWhen then resubscribes to both requests following RetryWithDelay with 3 and 3000 as
        // its arguments.
        Observable.zip(obsBK, obsColl,
                new BiFunction<BaseResponseList<BaseSyncData.BookmarkSync>, BaseResponseList<BaseSyncData.CollectionSync>, MergeRequest>() {
                    @Override
                    public MergeRequest apply(BaseResponseList<BaseSyncData.BookmarkSync> bookmarkSync, BaseResponseList<BaseSyncData.CollectionSync> collectionSync) throws Exception {
                        return new MergeRequest(bookmarkSync, collectionSync);
                    }
                })
                .retryWhen(new RetryWithDelay(3, 3000))
                .observeOn(Schedulers.io())
                .map(new Function<MergeRequest, SyncData>() {
                    @Override
                    public SyncData apply(MergeRequest mergeRequest) throws Exception {
                        // Either helper returns null when its response should not replace the
                        // local table.
                        List<Collection> collections = syncCollection(mergeRequest.mCollectionSync);
                        List<Bookmark> bookmarks = syncBookmarks(mergeRequest.mBookmarkSync);
                        return new SyncData(collections, bookmarks);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new SimpleObserver<SyncData>() {

                    @Override
                    public void onNext(SyncData syncData) {
                        // The local table is cleared and refilled only when a list came back. A
                        // non-null list always holds at least one entry, because the helpers
                        // return null for an empty result, so this step never empties a table.
                        if (syncData.mBookmarks != null) {

                            bookmarkDao.deleteAll();
                            bookmarkDao.insertBookmark(syncData.mBookmarks);
                        }
                        if (syncData.mCollections != null) {
                            collectionDao.deleteAll();
                            collectionDao.insert(syncData.mCollections);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        SharedPreferencesUtil.saveData(BaseApplication.getInstance(), "sync_data", true);
                    }

                    @Override
                    public void onComplete() {
                        // Also runs after a successful onNext, so the flag returns to true once
                        // the replacement is done.
                        SharedPreferencesUtil.saveData(BaseApplication.getInstance(), "sync_data", true);
                    }
                });
    }

    /**
     * Holds the two converted server lists, either of which may be null when that side should be
     * left untouched.
     */
    class SyncData {
        List<Collection> mCollections;
        List<Bookmark> mBookmarks;

        public SyncData(List<Collection> collections, List<Bookmark> bookmarks) {
            mCollections = collections;
            mBookmarks = bookmarks;
        }
    }

    /**
     * Pairs the two raw responses emitted together by zip.
     */
    static class MergeRequest {
        BaseResponseList<BaseSyncData.BookmarkSync> mBookmarkSync;
        BaseResponseList<BaseSyncData.CollectionSync> mCollectionSync;

        MergeRequest(BaseResponseList<BaseSyncData.BookmarkSync> bookmarkSync,
                     BaseResponseList<BaseSyncData.CollectionSync> collectionSync) {
            mBookmarkSync = bookmarkSync;
            mCollectionSync = collectionSync;
        }
    }

    private List<Collection> syncCollection(BaseResponseList<BaseSyncData.CollectionSync> collectionSync) {

        // Returns null, which keeps the local collections as they are, when the response or its
        // result list is empty. It also returns null when the first entry's accountId is null or
        // not positive; for example, an accountId of 0 gives null. A non-success response gives
        // null as well. Otherwise every entry is converted.
        if (collectionSync == null || collectionSync.result.size() == 0) {

            return null;
        }

        Long accountId = collectionSync.getResult().get(0).getAccountId();
        if (accountId == null || accountId <= 0) {

            return null;
        }

        List<Collection> collections = null;
        if (collectionSync.isSuccess()) {
            collections = new ArrayList<>();
            List<BaseSyncData.CollectionSync> result = collectionSync.getResult();
            for (BaseSyncData.CollectionSync sync : result) {
                collections.add(new Collection(sync));
            }

        }
        return collections;


    }


    /**
     * Uses the same rules as syncCollection, applied to the bookmark response: empty result, a
     * first accountId that is null or ≤ 0, or a non-success response all give null.
     */
    private List<Bookmark> syncBookmarks(BaseResponseList<BaseSyncData.BookmarkSync> bookmarkSync) {

        if (bookmarkSync == null || bookmarkSync.result.size() == 0) {
            return null;
        }
        Long accountId = bookmarkSync.getResult().get(0).getAccountId();
        if (accountId == null || accountId <= 0) {

            return null;
        }

        List<Bookmark> bookmarks = null;
        if (bookmarkSync.isSuccess()) {
            bookmarks = new ArrayList<>();
            List<BaseSyncData.BookmarkSync> result = bookmarkSync.getResult();
            for (BaseSyncData.BookmarkSync bean : result) {
                bookmarks.add(new Bookmark(bean));
            }
        }
        return bookmarks;
    }


    /**
     * Looks up the logged-in user on io and, if there is one, calls getUserInfo with its token.
     * That starts its own request and data sync, so no value ever comes out of this chain itself.
     */
    public void refreshUserInfo() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                UserDao userDao = AppDataBase.INSTANCE.getUserDao();
                User user = userDao.queryLoginUser(true);
                if (user != null) {
                    getUserInfo(user.token);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }


    /**
     * C端修改用户头像
     *
     * @param token
     * @param iconBase64
     * @return data
     */
    public MutableLiveData<UserResponse.DataResponse> updateUserAvatar(final String token, String iconBase64) {
        // A null or empty token or icon is sent as "", unlike updateUserInfo, which omits empty
        // fields.
        final MutableLiveData<UserResponse.DataResponse> beanMLD = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("token", TextUtils.isEmpty(token) ? "" : token);
        params.put("iconBase64", TextUtils.isEmpty(iconBase64) ? "" : iconBase64);

        HttpUtil.getLoginApi().updateUserAvatar(EncryUtil.encry(params))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(new Predicate<UserResponse.DataResponse>() {
                    @Override
                    public boolean test(UserResponse.DataResponse dataResponse) throws Exception {
                        return dataResponse != null;
                    }
                })
                .map(new Function<UserResponse.DataResponse, UserResponse.DataResponse>() {
                    @Override
                    public UserResponse.DataResponse apply(UserResponse.DataResponse dataResponse) throws Exception {
                        // Toasted before the code is checked, so every server message is shown.
                        ToastUtils.showToast(BaseApplication.getInstance(), dataResponse.message);
                        if (dataResponse.code == 0) {
                            User newUser = dataResponse.getData();
                            if (newUser != null) {
                                UserDao userDao = AppDataBase.INSTANCE.getUserDao();
                                User user = userDao.queryLoginUser(true);
                                if (user != null) {
                                    // Only avatarPath is taken from the response. The row written
                                    // is the local login user. It is updated when a row with the
                                    // server's userId exists and inserted otherwise, and the
                                    // response data is replaced by that local user.
                                    user.avatarPath = newUser.avatarPath;
                                    dataResponse.setData(user);
                                    User userById = userDao.queryUserId(newUser.userId);
                                    if (userById != null) {
                                        userDao.update(user);
                                    } else {
                                        userDao.insert(user);
                                    }
                                }
                            }

                        }
                        return dataResponse;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserResponse.DataResponse>() {

                    @Override
                    public void onNext(UserResponse.DataResponse dataResponse) {
                        // Notifies UserManager only on success with user data present.
                        if (dataResponse.code == 0 && dataResponse.getData() != null) {
                            UserManager.getInstance().notifyUserUpdate(dataResponse.getData());
                        }
                        beanMLD.setValue(dataResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        beanMLD.setValue(null);
                    }
                });
        return beanMLD;
    }

    /**
     * 设置密码
     *
     * @param token
     * @param password
     * @param passwordConfirm
     * @return data
     */
    public MutableLiveData<BaseBean> setPassword(final String token, String password, String passwordConfirm) {
        // Every field is sent, with "" in place of null or empty values. Unlike modifyPassword,
        // this path shows no toast.
        final MutableLiveData<BaseBean> beanMLD = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("token", TextUtils.isEmpty(token) ? "" : token);
        params.put("password", TextUtils.isEmpty(password) ? "" : password);
        params.put("passwordConfirm", TextUtils.isEmpty(passwordConfirm) ? "" : passwordConfirm);

        HttpUtil.getLoginApi().setPassword(EncryUtil.encry(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseBean>() {
                    // logout(false) runs only on code 0, as in modifyPassword.
                    @Override
                    public void onNext(BaseBean baseBean) {
                        // The value is set before logout(false) is called. Logout itself runs
                        // asynchronously, so observers see the result before the session is
                        // cleared.
                        beanMLD.setValue(baseBean);
                        if (baseBean.code == 0) {
                            logout(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        beanMLD.setValue(null);
                    }
                });
        return beanMLD;
    }


    /**
     * 更改密码
     *
     * @param token
     * @param oldPassword
     * @param password
     * @param passwordConfirm
     * @return data
     */
    public MutableLiveData<BaseBean> modifyPassword(String token, String oldPassword, String password, String passwordConfirm) {
        // Sends the old password along with the new pair.
        final MutableLiveData<BaseBean> beanMLD = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("token", TextUtils.isEmpty(token) ? "" : token);
        params.put("oldPassword", TextUtils.isEmpty(oldPassword) ? "" : oldPassword);
        params.put("password", TextUtils.isEmpty(password) ? "" : password);
        params.put("passwordConfirm", TextUtils.isEmpty(passwordConfirm) ? "" : passwordConfirm);

        HttpUtil.getLoginApi().modifyPassword(EncryUtil.encry(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Toasted for every code.
                        ToastUtils.showToast(BaseApplication.getInstance(), baseBean.message);
                        if (baseBean.code == 0) {
                            // A successful change drops the local session while keeping bookmarks
                            // and collections as anonymous rows, and the LiveData is set
                            // afterwards.
                            logout(false);
                        }
                        beanMLD.setValue(baseBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        beanMLD.setValue(null);
                    }
                });
        return beanMLD;
    }


    /**
     * 更改绑定的手机号
     *
     * @param token
     * @param mobile
     * @param code
     * @return data
     */
    public MutableLiveData<BaseBean> changeBindPhone(final String token, String mobile, String code) {
        // Sends "" for any null or empty argument.
        final MutableLiveData<BaseBean> beanMLD = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("token", TextUtils.isEmpty(token) ? "" : token);
        params.put("mobile", TextUtils.isEmpty(mobile) ? "" : mobile);
        params.put("code", TextUtils.isEmpty(code) ? "" : code);

        HttpUtil.getLoginApi().changeBindPhone(EncryUtil.encry(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        ToastUtils.showToast(BaseApplication.getInstance(), baseBean.message);
                        beanMLD.setValue(baseBean);
                        if (baseBean.code == 0) {
                            // On success the stored user row is refreshed, so the new phone number
                            // reaches the local database. No data sync is started.
                            getUserInfoNoCollectionData(token);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        beanMLD.setValue(null);
                    }
                });
        return beanMLD;
    }


    /**
     * 处理登录相关接口返回的UserResponse：提示消息，登录成功时刷新用户信息
     *
     * @param mayFirstLogin               为true时，首次登录的用户不视为已登录
     * @param userResponseObservable
     * @return
     */
    private MutableLiveData<UserResponse> dealUserResponse(boolean mayFirstLogin, Observable<UserResponse> userResponseObservable) {
        // The returned User object is used only to carry the token into getUserInfo, which fetches
        // and stores the server's copy. For example, with mayFirstLogin true and isFirstLogin
        // true, user stays null, nothing is fetched, and the caller just receives the response.
        final MutableLiveData<UserResponse> userResponseLiveData = new MutableLiveData<>();
        userResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserResponse>() {
                    @Override
                    public void onNext(UserResponse userResponse) {
                        ToastUtils.showToast(BaseApplication.getInstance(), userResponse.message);
                        if (userResponse.code == 0) {
                            User user = null;
                            if (mayFirstLogin) {
                                if (!userResponse.isFirstLogin()) { //首次登录不算登录成功
                                    user = userResponse.getUser();
                                }
                            } else {
                                user = userResponse.getUser();
                            }

                            //数据库保存用户信息
                            if (user != null) {
                                // The token comes from the response data, not from the user
                                // object.
                                user.token = userResponse.getData().getToken();
                                getUserInfo(user.token);
                            }
                        }
                        // Set for every response, whether it succeeded or not. null is set only
                        // when the request itself fails.
                        userResponseLiveData.setValue(userResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        userResponseLiveData.setValue(null);
                    }
                });
        return userResponseLiveData;
    }

    /******************
     ** 登录接口集合 END **
     *****************/


    /************
     ** 注册接口集合START **
     ***********/

    /**
     * 获取验证码
     *
     * @param mobile 手机号
     * @param type   验证码类型
     * @return data
     */
    public MutableLiveData<BaseBean> getVerifyCode(String mobile, int type) {
        // The type value is passed through to the server unchanged.
        final MutableLiveData<BaseBean> resMLD = new MutableLiveData<>();
        LoginRequest request = new LoginRequest();
        request.setMobile(mobile);
        request.setType(type);
        HttpUtil.getLoginApi().getVerifyCode(EncryUtil.encry(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Only failures are toasted, so a successful send stays silent.
                        if (baseBean.code != 0) {
                            ToastUtils.showToast(BaseApplication.getInstance(), baseBean.message);
                        }
                        resMLD.setValue(baseBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        resMLD.setValue(null);
                    }
                });
        return resMLD;
    }


    /**
     * 重置密码
     *
     * @param mobile          手机号
     * @param code            验证码
     * @param password        新密码
     * @param passwordConfirm 确认新密码
     * @return data
     */
    public MutableLiveData<BaseBean> findResetPassword(String mobile, String code, String password,
                                                       String passwordConfirm) {
        // Changes no local state. The response is only toasted and passed to the caller.
        final MutableLiveData<BaseBean> resultLiveData = new MutableLiveData<>();

        LoginRequest request = new LoginRequest();
        request.setMobile(mobile);
        request.setCode(code);
        request.setPassword(password);
        request.setPasswordConfirm(passwordConfirm);

        HttpUtil.getLoginApi().findResetPassword(EncryUtil.encry(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        ToastUtils.showToast(BaseApplication.getInstance(), baseBean.message);
                        resultLiveData.setValue(baseBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        resultLiveData.setValue(null);
                    }
                });
        return resultLiveData;
    }

    /************
     ** 注册接口集合END **
     ***********/


    /**
     * 登出
     *
     * @param clean 是否清理数据
     * @return data
     */
    public MutableLiveData<Integer> logout(final boolean clean) {
        // Returns a LiveData that receives 0 once logout has run. It receives nothing when logout
        // is refused because a sync has not finished.
        final MutableLiveData<Integer> userMutableLiveData = new MutableLiveData<>();
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                try {
                    // Reads the flag written by the sync code, with false as the default. When the
                    // key has never been written, the default false also takes the refusing
                    // branch.
                    boolean syncData = (boolean) SharedPreferencesUtil.getData(BaseApplication.getInstance(), "sync_data", false);

                    if (!syncData) {
                        ToastUtils.showToastShort(com.mc.browser.R.string.sign_out_error);
                        // Returning here skips onNext, so the LiveData stays unset and UserManager
                        // is not told about a logout.
                        return;
                    }
                    AppDataBase dataBase = AppDataBase.INSTANCE;
                    // With clean false, every collection and bookmark is detached from the user by
                    // clearing userId, and createUser for bookmarks, then written back. The data
                    // is kept as anonymous local rows. With clean true, both tables are emptied.
                    if (!clean) {
                        CollectionDao collectionDao = dataBase.getCollectionDao();
                        BookmarkDao bookmarkDao = dataBase.getBookmarkDao();
                        List<Collection> collections = collectionDao.query();
                        for (Collection coll : collections) {
                            coll.userId = null;
                        }
                        List<Bookmark> allBookmark = bookmarkDao.getAllBookmark();
                        for (Bookmark book : allBookmark) {
                            book.userId = null;
                            book.createUser = null;
                        }

                        collectionDao.update(collections);
                        bookmarkDao.update(allBookmark);
                    } else {
                        dataBase.getBookmarkDao().deleteAll();
                        dataBase.getCollectionDao().deleteAll();
                    }
                    // In both modes, every user row is removed, so queryLoginUser(true) finds no
                    // user afterwards.
                    dataBase.getUserDao().deleteAll();
                } catch (Exception exception) {
                    // Failures in the database steps are only logged, and execution falls through
                    // to emit 0 anyway.
                    LogUtil.e(exception);
                }
                e.onNext(0);
                e.onComplete();

            }
        }).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Integer>() {
                    @Override
                    public void onNext(Integer user) {
                        userMutableLiveData.setValue(user);
                        // UserManager is notified on the main thread after the LiveData value is
                        // set.
                        UserManager.getInstance().notifyUserLogout();
                    }
                });
        return userMutableLiveData;

    }

    /**
     * 验证码注册
     *
     * @param mobile
     * @param code
     * @param platformType
     * @return
     */
    public MutableLiveData<UserResponse> registerBySms(String mobile, String code, int platformType) {
        LoginRequest request = new LoginRequest();
        request.setMobile(mobile);
        request.setCode(code);
        request.setPlatformType(platformType);
        // The OS type is always sent as 1, and the response goes through dealUserResponse with
        // mayFirstLogin false.
        request.setOsType(1);
        Observable<UserResponse> res = HttpUtil.getLoginApi().registByPhoneVerifyCode(EncryUtil.encry(request));
        return dealUserResponse(false, res);
    }


    /**
     * 查询登陆用户
     *
     * @return data
     */
    public MutableLiveData<User> getLoginUser() {
        // Delivers the stored login user, or null when none exists or the query fails.
        final MutableLiveData<User> userLiveData = new MutableLiveData<>();
        Observable.create(new ObservableOnSubscribe<User>() {
            @Override
            public void subscribe(ObservableEmitter<User> e) {
                try {
                    User user = AppDataBase.INSTANCE.getUserDao().queryLoginUser(true);
                    if (user != null) {
                        e.onNext(user);
                    } else {
                        // A missing user is sent as an error, which the observer below turns into
                        // a null value.
                        e.onError(new Throwable("not login"));
                    }
                } catch (Exception ex) {
                    e.onError(ex);
                }
                // After onError, the emitter ignores this onComplete, so every path still ends
                // with exactly one terminal event.
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<User>() {
                    @Override
                    public void onNext(User user) {
                        userLiveData.setValue(user);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        userLiveData.setValue(null);
                    }
                });
        return userLiveData;
    }

    /**
     * 解绑第三方登录 account
     *
     * @param token
     * @param openidType
     * @return data
     */
    public MutableLiveData<BaseBean> unbindThirdLogin(final String token, int openidType) {
        final MutableLiveData<BaseBean> beanMLD = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("token", TextUtils.isEmpty(token) ? "" : token);
        // openidType is sent as its decimal string, for example 2 becomes "2". The bind calls
        // instead set it as an int on LoginRequest.
        params.put("openidType", openidType + "");

        HttpUtil.getLoginApi().unbindThirdLoginAccount(EncryUtil.encry(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        ToastUtils.showToast(BaseApplication.getInstance(), baseBean.message);
                        if (baseBean.code == 0) {
                            // On success the stored user row is refreshed, without a data sync, so
                            // the unbound account disappears from the local user.
                            getUserInfoNoCollectionData(token);
                        }
                        beanMLD.setValue(baseBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        beanMLD.setValue(null);
                    }
                });
        return beanMLD;
    }
}

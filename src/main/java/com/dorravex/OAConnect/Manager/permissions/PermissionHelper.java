/*
 * Requests runtime Android permission groups through RxPermissions and reduces the per-permission
 * results to a single PermissionCallback outcome: onGranted when every permission in the group is
 * granted, otherwise onDenied. The Fragment overloads only take the fragment's activity and
 * forward to the Activity versions. Multi-permission methods keep their flags and a counter in
 * one-element arrays shared with the subscriber, and decide only once the counter equals the
 * group's size, so a group's array and the expected count must change together. The location and
 * video requests also show a toast and pass a numeric error code. requestCameraAndStorage and the
 * result forwarder go through the PermissionManager singleton instead.
 */
package com.dorravex.OAConnect.Manager.permissions;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

/**
 * Holds only static methods. Each call builds its own RxPermissions and its own flags, so two
 * requests in flight do not share state.
 */
public class PermissionHelper {


    /**
     * Fragment overloads read getActivity(), which is null while the fragment is not attached, so
     * call them only from an attached fragment. There is no fragment form of requestVideo or of
     * the PermissionManager-based requestCameraAndStorage.
     */
    public static void requestStorage(Fragment fragment, final PermissionCallback resultAction) {
        requestStorage(fragment.getActivity(), resultAction);
    }

    public static void requestLocationStoragePhone(Fragment fragment, final PermissionCallback resultAction){
        requestLocationStoragePhone(fragment.getActivity(),resultAction);
    }

    /**
     * Maps to the Rx variant, not to requestCameraAndStorage, so fragment callers never go through
     * PermissionManager.
     */
    public static void requestCameraAndStorageWithRx(Fragment fragment, final PermissionCallback resultAction){
        requestCameraAndStorageWithRx(fragment.getActivity(),resultAction);
    }

    public static void requestAudioAndStorage(Fragment fragment, final PermissionCallback resultAction){
        requestAudioAndStorage(fragment.getActivity(),resultAction);
    }

    public static void requestContacts(Fragment fragment, final PermissionCallback resultAction){
        requestContacts(fragment.getActivity(),resultAction);
    }

    public static void requestSms(Fragment fragment, final PermissionCallback resultAction){
        requestSms(fragment.getActivity(),resultAction);
    }

    public static void requestCallPhone(Fragment fragment, final PermissionCallback resultAction){
        requestCallPhone(fragment.getActivity(),resultAction);
    }


    /**
     * Single-permission request. It reacts only to the storage result, so the callback runs once,
     * with either onGranted or onDenied.
     */
    public static void requestStorage(Activity activity, final PermissionCallback resultAction){

        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.requestEach(PermissionGroups.STORAGE)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(final Permission permission) {
                        // The name check ignores any other emitted result. A denial here carries
                        // no error code, unlike the location and video requests.
                        if(permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            if(permission.granted) {
                                resultAction.onGranted();
                            } else {
                                resultAction.onDenied("");
                            }
                        }
                    }
                });

    }
    /**
     * Needs location, storage and phone state together. The callback fires once, after the third
     * matching result arrives. On denial, a toast names the missing permission and onDenied
     * receives the code as a string.
     */
    public static void requestLocationStoragePhone(Activity activity, final PermissionCallback resultAction){
        RxPermissions rxPermissions = new RxPermissions(activity);

        // One-element arrays are used because the anonymous subscriber can only capture final
        // locals. The arrays give it mutable flags that persist between emissions.
        final boolean[] isLOCATIONPerm = {false};
        final boolean[] isSTORAGEPerm = {false};
        final boolean[] isREAD_PHONE_STATEPerm = {false};
        // Counts the results seen, whether granted or not. It reaches 3 once per request, because
        // each of the three names is requested once.
        final int[] count = {0};
        // requestEach emits one Permission per requested name, so this subscriber runs three times
        // for this group.
        rxPermissions.requestEach(PermissionGroups.LOCATION_STORAGE_PHONE)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(final Permission permission) {

                        if(permission.name.equals(Manifest.permission.ACCESS_COARSE_LOCATION)){//定位权限
                            if(permission.granted){
                                isLOCATIONPerm[0] = true;
                            }

                            // Incremented for a denial too, so a refusal still completes the count
                            // instead of leaving the callback unfired.
                            count[0]++;

                        }else if(permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){//存储卡权限
                            if(permission.granted){
                                isSTORAGEPerm[0] = true;
                            }

                            count[0]++;

                        }else if(permission.name.equals(Manifest.permission.READ_PHONE_STATE)){//读取手机信息权限
                            if(permission.granted){
                                isREAD_PHONE_STATEPerm[0] = true;
                            }

                            count[0]++;

                        }

                        // Exact equality means the decision is made once. A result with any other
                        // name leaves count unchanged and falls through.
                        if(count[0] == 3){
                            if(isLOCATIONPerm[0] && isSTORAGEPerm[0] && isREAD_PHONE_STATEPerm[0]){
                                //所有权限都申请成功了
                                resultAction.onGranted();
                            }else{
                                // Missing permissions are checked in the order location, storage,
                                // phone, and only the first missing one is reported. Example:
                                // location granted but storage and phone denied gives error_code
                                // 2, the storage toast, and onDenied("2"). At least one flag is
                                // false in this branch, so error_code ends as 1, 2 or 3, never 0.
                                int error_code = 0;
                                if(isLOCATIONPerm[0] == false){
                                    error_code = 1;
                                }else if(isSTORAGEPerm[0] == false){
                                    error_code = 2;
                                }else if(isREAD_PHONE_STATEPerm[0] == false){
                                    error_code = 3;
                                }
                                // Code 1 (location missing) falls to the final else branch and
                                // shows the general location message.
                                if(error_code == 2){
                                    ToastUtil.showToast(GlobalApplication.globalContext.getString(R.string.Permissons_Not_Location_Storage));
                                }else if(error_code == 3){
                                    ToastUtil.showToast(GlobalApplication.globalContext.getString(R.string.Permissons_Not_Location_Phone));
                                }else{
                                    ToastUtil.showToast(GlobalApplication.globalContext.getString(R.string.Permissons_Not_Location));
                                }

                                // The code is passed as its decimal string, for example "3" when
                                // only phone state is missing.
                                resultAction.onDenied(error_code + "");
                            }


                        }
                    }
                });
    }
    /**
     * Unlike the other methods, this does not use RxPermissions. It hands the camera-and-storage
     * group and the callback to the PermissionManager singleton, which onRequestPermissionsResult
     * at the bottom also feeds.
     */
    public static void requestCameraAndStorage(Activity activity, final PermissionCallback resultAction) {
        PermissionManager.getInstance().requestPermissions(activity, PermissionGroups.CAMERA_STORAGE, resultAction);
    }

    /**
     * Follows the same two-permission pattern as the audio, SMS and call-phone methods: two flags
     * plus a count that must reach 2. It then calls onGranted if both flags are true, otherwise
     * onDenied with no code and no toast.
     */
    public static void requestCameraAndStorageWithRx(Activity activity, final PermissionCallback resultAction){
        final boolean[] isCAMERA_Perm = {false};
        final boolean[] isSTORAGEPerm = {false};
        final int[] count = {0};
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.requestEach(PermissionGroups.CAMERA_STORAGE)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(final Permission permission) {
                        if(permission.name.equals(Manifest.permission.CAMERA)){
                            if(permission.granted){
                                isCAMERA_Perm[0] = true;
                            }
                            count[0]++;

                        }else if(permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            if(permission.granted){
                                isSTORAGEPerm[0] = true;
                            }
                            count[0]++;

                        }
                        // Example: camera granted first gives count 1 and no callback. Storage
                        // denied next gives count 2 and onDenied.
                        if(count[0] == 2){
                            if(isCAMERA_Perm[0] && isSTORAGEPerm[0]){
                                //所有权限都申请成功了
                                resultAction.onGranted();
                            }else{
                                resultAction.onDenied("");
                            }


                        }
                    }
                });
    }

    /**
     * Audio counterpart of requestCameraAndStorageWithRx over the AUDIO_STORAGE group, with the
     * same two flags, a count of 2, and a denial that carries no code.
     */
    public static void requestAudioAndStorage(Activity activity, final PermissionCallback resultAction) {
        final boolean[] isAUDIO_Perm = {false};
        final boolean[] isSTORAGEPerm = {false};
        final int[] count = {0};
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.requestEach(PermissionGroups.AUDIO_STORAGE)
        .subscribe(new Action1<Permission>() {
            @Override
            public void call(final Permission permission) {
                if(permission.name.equals(Manifest.permission.RECORD_AUDIO)){
                    if(permission.granted){
                        isAUDIO_Perm[0] = true;
                    }
                    count[0]++;

                }else if(permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    if(permission.granted){
                        isSTORAGEPerm[0] = true;
                    }
                    count[0]++;

                }
                if(count[0] == 2){
                    if(isAUDIO_Perm[0] && isSTORAGEPerm[0]){
                        //所有权限都申请成功了
                        resultAction.onGranted();
                    }else{
                        resultAction.onDenied("");
                    }


                }
            }
        });

    }

    /**
     * Single-permission request like requestStorage, acting only on the contacts result.
     */
    public static void requestContacts(Activity activity, final PermissionCallback resultAction){
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.requestEach(PermissionGroups.CONTACTS)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(final Permission permission) {
                        if(permission.name.equals(Manifest.permission.READ_CONTACTS)){
                            if(permission.granted) {
                                resultAction.onGranted();
                            } else {
                                resultAction.onDenied("");
                            }
                        }
                    }
                });
    }

    /**
     * Needs both SMS permissions. The outcome is onGranted only if both flags are true once the
     * two results have arrived.
     */
    public static void requestSms(Activity activity, final PermissionCallback resultAction){
        RxPermissions rxPermissions = new RxPermissions(activity);
        final boolean[] isRECEIVE_SMSPerm = {false};
        final boolean[] isSEND_SMSPerm = {false};
        final int[] count = {0};
        rxPermissions.requestEach(PermissionGroups.SMS)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(final Permission permission) {

                        if(permission.name.equals(Manifest.permission.SEND_SMS)){//发送短信权限
                            if(permission.granted){
                                isRECEIVE_SMSPerm[0] = true;
                            }

                            count[0]++;

                        }else if(permission.name.equals(Manifest.permission.RECEIVE_SMS)){//接受短信权限
                            if(permission.granted){
                                isSEND_SMSPerm[0] = true;
                            }
                            count[0]++;

                        }
                        if(count[0] == 2){
                            if(isRECEIVE_SMSPerm[0] && isSEND_SMSPerm[0]){
                                //所有权限都申请成功了
                                resultAction.onGranted();
                            }else{
                                resultAction.onDenied("");
                            }


                        }
                    }
                });
    }
    /**
     * Needs call-phone and phone-state. Two results complete the count, and any denial gives
     * onDenied with no code and no toast.
     */
    public static void requestCallPhone(Activity activity, final PermissionCallback resultAction){
        RxPermissions rxPermissions = new RxPermissions(activity);
        final boolean[] isCALL_PHONEPerm = {false};
        final boolean[] isREAD_PHONE_STATEPerm = {false};
        final int[] count = {0};
        rxPermissions.requestEach(PermissionGroups.CALL_PHONE)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(final Permission permission) {

                        if(permission.name.equals(Manifest.permission.CALL_PHONE)){//拨打电话权限
                            if(permission.granted){
                                isCALL_PHONEPerm[0] = true;
                            }

                            count[0]++;

                        }else if(permission.name.equals(Manifest.permission.READ_PHONE_STATE)){//读取手机信息权限
                            if(permission.granted){
                                isREAD_PHONE_STATEPerm[0] = true;
                            }
                            count[0]++;

                        }
                        if(count[0] == 2){
                            if(isCALL_PHONEPerm[0] && isREAD_PHONE_STATEPerm[0]){
                                //所有权限都申请成功了
                                resultAction.onGranted();
                            }else{
                                resultAction.onDenied("");
                            }


                        }
                    }
                });
    }

    /**
     * Needs camera, audio and storage together. Each matching result assigns its flag directly
     * from granted. After the third result, the flags are logged and reduced to either onGranted
     * or a toast plus a numeric error code.
     */
    public static void requestVideo(Activity activity, final PermissionCallback resultAction){
        RxPermissions rxPermissions = new RxPermissions(activity);
        final boolean[] isCAMERAPerm = {false};
        final boolean[] isRECORD_AUDIOPerm = {false};
        final boolean[] isWRITE_EXTERNAL_STORAGEPerm = {false};
        final int[] count = {0};
        rxPermissions.requestEach(PermissionGroups.VIDEO)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(final Permission permission) {

                        if(permission.name.equals(Manifest.permission.CAMERA)){//相机权限
                            // Direct assignment has the same effect as the set-if-granted form
                            // used elsewhere, since each flag starts false and each name arrives
                            // once.
                            isCAMERAPerm[0] = permission.granted;

                            count[0]++;

                        }else if(permission.name.equals(Manifest.permission.RECORD_AUDIO)){//录音权限
                            isRECORD_AUDIOPerm[0] = permission.granted;

                            count[0]++;

                        }else if(permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){//存储卡权限
                            isWRITE_EXTERNAL_STORAGEPerm[0] = permission.granted;

                            count[0]++;

                        }
                        if(count[0] == 3){
                            // Logged only at completion, with the count and all three flags.
                            LogUtil.log("video------getVideoPermisson-index["+count[0]+"]----isCAMERAPerm["+isCAMERAPerm[0]+"]--isRECORD_AUDIOPerm["+isRECORD_AUDIOPerm[0]+"]---isWRITE_EXTERNAL_STORAGEPerm["+isWRITE_EXTERNAL_STORAGEPerm[0]+"]");
                            if(isCAMERAPerm[0] && isRECORD_AUDIOPerm[0] && isWRITE_EXTERNAL_STORAGEPerm[0]){
                                //所有权限都申请成功了
                                resultAction.onGranted();
                            }else{
                                // Missing permissions are checked in the order camera, audio,
                                // storage. Example: camera granted but audio and storage denied
                                // gives error_code 2, the audio toast and onDenied("2"). A missing
                                // camera gives code 1 and the general video message.
                                int error_code = 0;
                                if(isCAMERAPerm[0] == false){
                                    error_code = 1;
                                }else if(isRECORD_AUDIOPerm[0] == false){
                                    error_code = 2;
                                }else if(isWRITE_EXTERNAL_STORAGEPerm[0] == false){
                                    error_code = 3;
                                }
                                // The toast and the code use the same priority, so the message
                                // names the permission the code reports. The exception is code 1,
                                // which uses the general video text.
                                if(error_code == 2){
                                    ToastUtil.showToast(GlobalApplication.globalContext.getString(R.string.Permissons_Not_Audio));
                                }else if(error_code == 3){
                                    ToastUtil.showToast(GlobalApplication.globalContext.getString(R.string.Permissons_Not_Storage));
                                }else{
                                    ToastUtil.showToast(GlobalApplication.globalContext.getString(R.string.Permissons_Not_Video));
                                }

                                resultAction.onDenied(error_code+"");
                            }


                        }
                    }
                });
    }

    /**
     * Forwards permission results to the PermissionManager singleton. Only the
     * requestCameraAndStorage path uses that manager; the RxPermissions-based methods receive
     * their results through their own subscribers.
     */
    public static void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }
}

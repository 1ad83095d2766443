/*
 * Maps a numeric server error code to a fixed Chinese message and shows it as a toast through
 * ToastUtils. The single static method keeps no state, so callers pass the status they received
 * and need no setup. Any code that is not listed produces no toast at all.
 */
package com.example.utils;

/**
 * 错误全局提示工具类
 */
public class ApiErrorHandler {
    /**
     * Shows at most one toast per call, because each case ends in break and no message falls
     * through to the next. For example, 3015 shows the wrong-username-or-password text and
     * returns.
     */
    public static void showErrorMessage(int errorCode){
        // The switch compares exact int values rather than ranges, so a code such as 3031 that
        // sits between listed ones still lands in default.
        switch(errorCode){
        	// Codes in the 2000 range cover request parameters and the stock or quantity limits of
        	// goods.
        	case 2001:
        		 ToastUtils.showToast("参数错误");
                 break;
            case 2003:
                ToastUtils.showToast("未知错误");
                break;
            case 2100:
            	ToastUtils.showToast("商品缺货");
                break;
            case 2101:
            	ToastUtils.showToast("商品数量超过限制");
                break;
            // Codes 3001 to 3030 cover phone verification, login, profile and avatar changes, and
            // shipping-address fields. 3006 and 3009 show the same password-format text.
            case 3001:
                ToastUtils.showToast("提交的手机号为空");
                break;
            case 3002:
                ToastUtils.showToast("手机格式不正确");
                break;
            case 3003:
                ToastUtils.showToast("手机号已存在");
                break;
            case 3004:
                ToastUtils.showToast("手机验证码发送失败");
                break;
            case 3005:
                ToastUtils.showToast("手机验证码已过期");
                break;
            case 3006:
                ToastUtils.showToast("用户密码格式不正确");
                break;
            case 3007:
                ToastUtils.showToast("提交的手机验证码为空");
                break;
            case 3008:
                ToastUtils.showToast("用户名格式不正确（5-20位字符组成）");
                break;
            case 3009:
                ToastUtils.showToast("用户密码格式不正确");
                break;
            case 3010:
                ToastUtils.showToast("用户名已存在");
                break;
            case 3011:
                ToastUtils.showToast("验证码输入错误");
                break;
            case 3012:
                ToastUtils.showToast("用户名不能为空");
                break;
            case 3013:
                ToastUtils.showToast("用户密码不能为空");
                break;
            case 3014:
                ToastUtils.showToast("找回密码失败");
                break;
            case 3015:
                ToastUtils.showToast("用户名或密码错误");
                break;
            case 3016:
                ToastUtils.showToast("用户不存在或被禁用");
                break;
            case 3017:
                ToastUtils.showToast("修改密码失败");
                break;
            case 3018:
                ToastUtils.showToast("个人资料修改失败");
                break;
            case 3019:
                ToastUtils.showToast("头像上传失败");
                break;
            case 3020:
                ToastUtils.showToast("头像修改失败");
                break;
            case 3021:
                ToastUtils.showToast("上传头像为空");
                break;
            case 3022:
                ToastUtils.showToast("原密码输入不正确");
                break;
            case 3023:
                ToastUtils.showToast("请输入地址收货人");
                break;
            case 3024:
                ToastUtils.showToast("请提交省份ID!");
                break;
            case 3025:
                ToastUtils.showToast("请提交市级ID!");
                break;
            case 3026:
                ToastUtils.showToast("请提交区县ID!");
                break;
            case 3027:
                ToastUtils.showToast("请提交地区内容!");
                break;
            case 3028:
                ToastUtils.showToast("请提交详细地址!");
                break;
            case 3029:
                ToastUtils.showToast("该收货地址不存在!");
                break;
            case 3030:
                ToastUtils.showToast("邮政编号不能为空");
                break;
            // Codes 3151 to 3155 cover saving a user's car model, including the upload of its
            // frame-number photo.
            case 3151:
            	ToastUtils.showToast("用户id为空");
                break;
            case 3152:
            	ToastUtils.showToast("车型id为空");
                break;
            case 3153:
            	ToastUtils.showToast("新车落地时间为空");
                break;
            case 3154:
            	ToastUtils.showToast("上传车架码图片失败");
                break;
            case 3155:
            	ToastUtils.showToast("保存车型失败");
                break;
            // 9999 shows a generic operation-failed message.
            case 9999:
            	ToastUtils.showToast("操作失败");
                break;
            // Any other code, including 0 or negative values, is ignored silently, so a new code
            // shows nothing until a case is added here.
            default:
                break;
        }
    }
}

/*
 * Stand-in for cn.sharesdk.tencent.qzone.QQClientNotExistException of MobTech ShareSDK (not
 * served by any registry): QQ is not installed.
 */
package cn.sharesdk.tencent.qzone;

public class QQClientNotExistException extends Throwable {

    public QQClientNotExistException() {
        super("QQClientNotExistException");
    }
}

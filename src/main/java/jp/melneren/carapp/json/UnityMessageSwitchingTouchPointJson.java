/*
 * Message shape with a method name and an arg holding a visible string; arg is allocated on
 * construction.
 */
package jp.melneren.carapp.json;

public class UnityMessageSwitchingTouchPointJson {
    public String method;
    public params arg = new params();

    public class params{
        public String visible;
    }
}

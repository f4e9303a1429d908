/*
 * Message shape with a method name and an arg holding a viewpoint string; arg is allocated on
 * construction.
 */
package jp.melneren.carapp.json;

public class UnityMessageSwitchingInExteriorJson {
    public String method;
    public params arg = new params();

    public class params{
        public String viewpoint;
    }
}

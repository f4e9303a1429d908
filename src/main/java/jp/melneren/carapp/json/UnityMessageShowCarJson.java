/*
 * Message shape with a method name and an arg block describing the car to show: engine type, grade
 * codes, the eColorCd and iColorCd codes, and four string lists of parts and part ids. arg exists
 * from construction, while its lists stay null until assigned.
 */
package jp.melneren.carapp.json;

import java.util.List;

public class UnityMessageShowCarJson {
    public String method;
    public params arg = new params();

    public class params{
        public String engineType;
        public String gradeCd;
        public String gradeId;
        public String eColorCd;
        public String iColorCd;
        public List<String> ePartsIds;
        public List<String> iPartsIds;
        public List<String> eParts;
        public List<String> iParts;

        public String getEngineType() {
            return engineType;
        }
    }
}

/*
 * Gson model of a response carrying error_code, reason, resultcode and a result object with one
 * field per short key such as JS or BJ. Each key maps to its own empty subclass of BaseBean, so
 * all keys share one shape: a province name and code plus a list of city entries. Gson fills
 * fields by their names unless SerializedName says otherwise. Keys absent from the JSON leave
 * object fields null and error_code at 0.
 */
package com.example.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Its four fields mirror four top-level keys of the response; any other top-level key is ignored.
 */
public class BreakCityBan {

    /**
     * error_code is an int and resultcode a String, so the two status values are parsed and
     * compared by their different declared types.
     */
    private int error_code;
    private String reason;
    /**
     * Null when the response has no result object, so callers must check it before reading any
     * key.
     */
    private ResultBean result;
    private String resultcode;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    /**
     * Has one field per expected key, 23 in all. A key the JSON sends that has no field here is
     * dropped by Gson, and a field whose key is missing stays null.
     */
    public static class ResultBean {

        /**
         * Field names double as JSON keys, so renaming one, even changing its letter case, stops
         * it from being filled unless a SerializedName keeps the old key.
         */
        private JSBean JS;
        private LNBean LN;
        private SXBean SX;
        private ZJBean ZJ;
        private SHBean SH;
        private SDBean SD;
        private FJBean FJ;
        private HLJBean HLJ;
        private GSBean GS;
        private GZBean GZ;
        private YNBean YN;
        private QHBean QH;
        private JLBean JL;
        private GDBean GD;
        /**
         * Example: a result of {"BJ":{"province":"x","citys":[]}} fills BJ with an empty city
         * list, while the other 22 fields stay null.
         */
        private BJBean BJ;
        private HNBean HN;
        private CQBean CQ;
        private FBBean FB;
        private HANBean HAN;
        private NXBean NX;
        private HUNBean HUN;
        private GXBean GX;
        private XSBean XS;

        /**
         * The getters and setters below only read and write the matching field; Gson fills the
         * fields directly and does not call them when parsing.
         */
        public JSBean getJS() {
            return JS;
        }

        public void setJS(JSBean JS) {
            this.JS = JS;
        }

        public LNBean getLN() {
            return LN;
        }

        public void setLN(LNBean LN) {
            this.LN = LN;
        }

        public SXBean getSX() {
            return SX;
        }

        public void setSX(SXBean SX) {
            this.SX = SX;
        }

        public ZJBean getZJ() {
            return ZJ;
        }

        public void setZJ(ZJBean ZJ) {
            this.ZJ = ZJ;
        }

        public SHBean getSH() {
            return SH;
        }

        public void setSH(SHBean SH) {
            this.SH = SH;
        }

        public SDBean getSD() {
            return SD;
        }

        public void setSD(SDBean SD) {
            this.SD = SD;
        }

        public FJBean getFJ() {
            return FJ;
        }

        public void setFJ(FJBean FJ) {
            this.FJ = FJ;
        }

        public HLJBean getHLJ() {
            return HLJ;
        }

        public void setHLJ(HLJBean HLJ) {
            this.HLJ = HLJ;
        }

        public GSBean getGS() {
            return GS;
        }

        public void setGS(GSBean GS) {
            this.GS = GS;
        }

        public GZBean getGZ() {
            return GZ;
        }

        public void setGZ(GZBean GZ) {
            this.GZ = GZ;
        }

        public YNBean getYN() {
            return YN;
        }

        public void setYN(YNBean YN) {
            this.YN = YN;
        }

        public QHBean getQH() {
            return QH;
        }

        public void setQH(QHBean QH) {
            this.QH = QH;
        }

        public JLBean getJL() {
            return JL;
        }

        public void setJL(JLBean JL) {
            this.JL = JL;
        }

        public GDBean getGD() {
            return GD;
        }

        public void setGD(GDBean GD) {
            this.GD = GD;
        }

        public BJBean getBJ() {
            return BJ;
        }

        public void setBJ(BJBean BJ) {
            this.BJ = BJ;
        }

        public HNBean getHN() {
            return HN;
        }

        public void setHN(HNBean HN) {
            this.HN = HN;
        }

        public CQBean getCQ() {
            return CQ;
        }

        public void setCQ(CQBean CQ) {
            this.CQ = CQ;
        }

        public FBBean getFB() {
            return FB;
        }

        public void setFB(FBBean FB) {
            this.FB = FB;
        }

        public HANBean getHAN() {
            return HAN;
        }

        public void setHAN(HANBean HAN) {
            this.HAN = HAN;
        }

        public NXBean getNX() {
            return NX;
        }

        public void setNX(NXBean NX) {
            this.NX = NX;
        }

        public HUNBean getHUN() {
            return HUN;
        }

        public void setHUN(HUNBean HUN) {
            this.HUN = HUN;
        }

        public GXBean getGX() {
            return GX;
        }

        public void setGX(GXBean GX) {
            this.GX = GX;
        }

        public XSBean getXS() {
            return XS;
        }

        public void setXS(XSBean XS) {
            this.XS = XS;
        }

        /**
         * Every key type below is an empty subclass, so parsing fills the inherited BaseBean
         * fields. A key that needs extra fields can add them to its own subclass without affecting
         * the others.
         */
        public static class JSBean extends BaseBean {
        }

        public static class LNBean extends BaseBean {
        }

        public static class SXBean extends BaseBean {
        }

        public static class ZJBean extends BaseBean {
        }

        public static class SHBean extends BaseBean {
        }

        public static class SDBean extends BaseBean {
        }

        public static class FJBean extends BaseBean {
        }

        public static class HLJBean extends BaseBean {
        }

        public static class GSBean extends BaseBean {
        }

        public static class GZBean extends BaseBean {
        }

        public static class YNBean extends BaseBean {
        }

        public static class QHBean extends BaseBean {
        }

        public static class JLBean extends BaseBean {
        }

        public static class GDBean extends BaseBean {
        }

        public static class BJBean extends BaseBean {
        }

        public static class HNBean extends BaseBean {
        }

        public static class CQBean extends BaseBean {
        }

        public static class FBBean extends BaseBean {
        }

        public static class HANBean extends BaseBean {
        }

        public static class NXBean extends BaseBean {
        }

        public static class HUNBean extends BaseBean {
        }

        public static class GXBean extends BaseBean {
        }

        public static class XSBean extends BaseBean {
        }
    }

    /**
     * Shared body for each result key; it is static, so it is created without an enclosing
     * BreakCityBan instance.
     */
    public static class BaseBean {
        /**
         * Null when the key carries no citys array, and an empty list when the array is empty.
         */
        private List<CitysBean> citys;
        private String province;
        /**
         * Binds the JSON key province_code to the camel-case field, so the field keeps its Java
         * name while the accessors below keep the key's spelling.
         */
        @SerializedName("province_code")
        private String provinceCode;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        /**
         * The accessor name follows the JSON key, not the field. Either can be renamed alone,
         * because parsing goes through SerializedName.
         */
        public String getProvince_code() {
            return provinceCode;
        }

        public void setProvince_code(String province_code) {
            this.provinceCode = province_code;
        }

        public List<CitysBean> getCitys() {
            return citys;
        }

        public void setCitys(List<CitysBean> citys) {
            this.citys = citys;
        }

        /**
         * One entry per element of citys. Every field is a String, so numeric-looking values
         * arrive as text and must be converted by the caller.
         */
        public static class CitysBean {

            /**
             * Each name here must match its JSON key exactly, including case, because no field
             * except classX carries SerializedName.
             */
            private String classa;
            private String regist;
            private String engineno;
            private String abbr;
            /**
             * class is a Java keyword and cannot be a field name, so that key is mapped to classX;
             * classa and classno are separate keys.
             */
            @SerializedName("class")
            private String classX;
            private String engine;
            private String registno;
            /**
             * city_name and city_code keep the JSON spelling, so they need no SerializedName.
             */
            private String city_name;
            private String city_code;
            private String classno;

            public String getAbbr() {
                return abbr;
            }

            public void setAbbr(String abbr) {
                this.abbr = abbr;
            }

            public String getCity_code() {
                return city_code;
            }

            public void setCity_code(String city_code) {
                this.city_code = city_code;
            }

            public String getCity_name() {
                return city_name;
            }

            public void setCity_name(String city_name) {
                this.city_name = city_name;
            }

            /**
             * Returns the value read from the JSON key class.
             */
            public String getClassX() {
                return classX;
            }

            public void setClassX(String classX) {
                this.classX = classX;
            }

            public String getClassa() {
                return classa;
            }

            public void setClassa(String classa) {
                this.classa = classa;
            }

            public String getClassno() {
                return classno;
            }

            public void setClassno(String classno) {
                this.classno = classno;
            }

            public String getEngine() {
                return engine;
            }

            public void setEngine(String engine) {
                this.engine = engine;
            }

            public String getEngineno() {
                return engineno;
            }

            public void setEngineno(String engineno) {
                this.engineno = engineno;
            }

            public String getRegist() {
                return regist;
            }

            public void setRegist(String regist) {
                this.regist = regist;
            }

            public String getRegistno() {
                return registno;
            }

            public void setRegistno(String registno) {
                this.registno = registno;
            }
        }
    }
}

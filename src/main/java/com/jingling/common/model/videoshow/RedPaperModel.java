/*
 * Public-field holder for the withdraw pages. Result carries balances, rates and texts as strings,
 * and counts and switches as primitives. Its lList splits the amounts into a UserGold list and a
 * UserYb list, and each item carries its own verification settings plus a select flag the page
 * toggles. Every reference field is null and every primitive is zero or false when the answer
 * omits it.
 */
package com.jingling.common.model.videoshow;

import java.util.List;

/** The withdraw pages' data (getRedPaperData): balances, rates, switches and the amount lists. */
public class RedPaperModel {

    public static class Result {
        /** Red paper balance in yuan; also the rate an amount is compared with. */
        public String goldToYuan;
        public String userGoldNum;
        public String glGuiZeUrl;
        public String ybGuiZeUrl;
        public int tiXianTaDayNum;
        public boolean sjtxSwitch;
        public boolean sjtxToday;
        /** Pay counts left today: red paper, yuanbao. */
        public int payNum1;
        public int payNum2;
        /**
         * Private with a getter only, unlike the fields around it; false when absent.
         */
        private boolean verifyCaptcha;
        /** Verification explanation (HTML). */
        public String yzsm;
        public String userYbNum;
        /** Yuanbao balance in yuan. */
        public String ybToYuan;
        /**
         * Null when the answer has no lists; each inner list can be null on its own too.
         */
        public LList lList;

        public boolean isVerifyCaptcha() {
            return verifyCaptcha;
        }

        public static class LList {
            public List<UserGold> userGoldList;
            public List<UserYb> userYbList;

            /** A red paper amount. */
            public static class UserGold {
                public String withdrawId;
                public String type;
                public double money;
                public String showMoney;
                public String explText;
                public int isVerifyPhone;
                public String captchaId;
                public String verifyMode;
                /** Withdraw videos watched today / needed for this amount. */
                public int dayVideo;
                public int needVideo;
                public boolean isBig;
                public boolean select;
            }

            /** A yuanbao amount (money in yuan). */
            public static class UserYb {
                public int id;
                public double money;
                public int isVerifyPhone;
                public String captchaId;
                public String verifyMode;
                public boolean isBig;
                public boolean select;

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }

                /** The item's content without its selection: the page compares lists by it. */
                @Override
                public String toString() {
                    // Leaves select out, so two lists differing only in selection print alike. For
                    // example, id 5, money 0.3, isVerifyPhone 1, a null captchaId, verifyMode "a"
                    // and isBig false give "5:0.3:1:null:a:false". Java concatenation prints a
                    // null field as "null" and a whole double such as 1 as "1.0".
                    return id + ":" + money + ":" + isVerifyPhone + ":" + captchaId + ":" + verifyMode + ":" + isBig;
                }
            }
        }
    }
}

/*
 * Turns numeric and string error codes, certificate policy identifiers and date fields into
 * display text in Korean or English. Both languages implement the same four-method interface and
 * are reached through the shared KOREAN and ENGLISH constants, so a caller switches language by
 * swapping the instance it holds. Each method is a lookup: an int code goes through a switch, a
 * string code through an equals chain, a policy byte array through successive DerCodec.byteCompare
 * tests against OidConstants values, and date fields are padded by smartString and joined with
 * separators. Neither nested class has fields, so one instance of each serves every caller.
 */
package com.dalleria.crypto;

import core.text.resource.KoreanStrings;

/**
 * 한국어, 영어간 Language Switch를 위한 클래스
 */
public interface Translator {
    /**
     * Shared Korean instance; KoreanTranslator has no fields, so this single object can be handed
     * to any number of callers without copying.
     */
    public static final Translator KOREAN  = new Translator.KoreanTranslator();
    /**
     * Shared English instance; replacing KOREAN with ENGLISH changes the language of every
     * returned string while the calls themselves stay the same.
     */
    public static final Translator ENGLISH = new Translator.EnglishTranslator();

    /**
     * Maps a numeric error code to message text; both implementations accept any int and send
     * codes they do not list to a default branch instead of throwing.
     */
    public String TranslateKSExceptionErrorMessage(int errorCode);
    /**
     * Maps an error code passed as text to a message; the implementations test fixed strings first
     * and then a few negative codes written in decimal, so the caller must pass the code as text
     * such as "-8841", not as a number.
     */
    public String TranslateICRPErrorMessage(String sErrCode);
    /**
     * Builds one display string from six date and time fields; no field is range-checked, and the
     * two languages order them differently, year first in Korean and day first in English.
     */
    public String TranslateDate(int year, int month, int day, int hour, int min, int sec);
    /**
     * Maps a certificate policy identifier, given as raw bytes, to a display name; null input and
     * unmatched input each get a fallback string.
     */
    public String TranslatePolicy(byte[] policy);

    /**
     * Korean implementation; every method picks its text from KoreanStrings or CommonStrings, and
     * the class holds no state.
     */
    static final class KoreanTranslator implements Translator {

        // values below 10 get a prefix
        private String smartString(int num) {
            // Starts as null, but both branches below assign it, so the method never returns null
            // itself.
            String rtn = null;
            // Any value under 10 takes this branch, including zero and negatives: 7 gives the
            // prefix then "7", 0 gives the prefix then "0", and -3 gives the prefix then "-3".
            if (num < 10) {
                rtn = CommonStrings.anyValidIdentifierName("") + String.valueOf(num);
            } else {
                // No upper bound is applied, so 12 gives "12" and an out-of-range 123 is returned
                // as "123" at full width.
                rtn = String.valueOf(num);
            }
            return rtn;
        }

        /**
         * Joins a date part and a time part; every field except the year goes through smartString,
         * so single-digit values get the prefix while the year is written exactly as passed.
         */
        public String TranslateDate(int year, int month, int day, int hour, int min, int sec) {
            // Date part, year first: year, a Korean separator, month, a common separator, day and
            // a closing Korean separator. A month of 13 or a day of 40 is written as-is because
            // nothing checks ranges.
            String rtn = String.valueOf(year)
                    + KoreanStrings.anyValidIdentifierName("")
                    + smartString(month)
                    + CommonStrings.anyValidIdentifierName("")
                    + smartString(day)
                    + KoreanStrings.anyValidIdentifierName("");
            // Time part, hour then minute then second, each padded by smartString; for hour 9,
            // minute 5 and second 30 the numbers appear as prefix plus "9", prefix plus "5", and
            // plain "30".
            String rtn2 = CommonStrings.anyValidIdentifierName("")
                    + smartString(hour)
                    + KoreanStrings.anyValidIdentifierName("")
                    + smartString(min)
                    + CommonStrings.anyValidIdentifierName("")
                    + smartString(sec)
                    + KoreanStrings.anyValidIdentifierName("");
            // The halves are joined with nothing in between, so any gap between date and time
            // comes from the first segment of the time part.
            return rtn + rtn2;
        }

        /**
         * Tests the code against a chain of fixed strings, returning at the first match, so an
         * earlier entry takes priority over a later one. Codes that pass the literal tests are
         * then compared with four negative numbers converted to decimal text, and anything left
         * over gets a prefix with the code itself appended, so an unknown "-1234" still shows in
         * the message.
         */
        public String TranslateICRPErrorMessage(String sErrCode) {
            // The literal sits on the left of every equals call, so a null code never throws; it
            // fails each literal test, passes the negated guard, misses the four numeric codes and
            // reaches the appended fallback, where string concatenation turns it into the text
            // "null".
            if ("".equals(sErrCode))
                return KoreanStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return KoreanStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return KoreanStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return KoreanStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return KoreanStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return KoreanStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return KoreanStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return KoreanStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return KoreanStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return KoreanStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return KoreanStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return KoreanStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return KoreanStrings.anyValidIdentifierName("");
            else if (!"".equals(sErrCode) && !"".equals(sErrCode)) {
                // numeric error codes are compared in their string form
                if (Integer.toString(-8841).equals(sErrCode))
                    return KoreanStrings.anyValidIdentifierName("");
                else if (Integer.toString(-8842).equals(sErrCode))
                    return CommonStrings.anyValidIdentifierName("");
                else if (Integer.toString(-8843).equals(sErrCode))
                    return KoreanStrings.anyValidIdentifierName("");
                else if (Integer.toString(-8844).equals(sErrCode))
                    return CommonStrings.anyValidIdentifierName("");
                else
                    return KoreanStrings.anyValidIdentifierName("") + sErrCode;
            } else
                return CommonStrings.anyValidIdentifierName("");
        }

        /**
         * Every case returns directly, so no case falls through and the order of the case labels
         * has no effect on which text is chosen.
         */
        public String TranslateKSExceptionErrorMessage(int errorCode) {
            // Codes not listed, including 0 and any positive value, go to the default branch.
            switch (errorCode) {
                // To support a new code, add a case with its own return; a label that repeats an
                // existing value is rejected by the compiler, which keeps each code mapped to one
                // message.
                case -8714:
                    return CommonStrings.anyValidIdentifierName("");
                case -8141:
                    return CommonStrings.anyValidIdentifierName("");
                case -8000:
                    return KoreanStrings.anyValidIdentifierName("");
                case -8352:
                    return CommonStrings.anyValidIdentifierName("");
                case -8351:
                    return KoreanStrings.anyValidIdentifierName("");
                case -8053:
                    return KoreanStrings.anyValidIdentifierName("");
                case -8052:
                    return CommonStrings.anyValidIdentifierName("");
                case -8009:
                    return KoreanStrings.anyValidIdentifierName("");
                case -8008:
                    return CommonStrings.anyValidIdentifierName("");
                case -8915:
                    return CommonStrings.anyValidIdentifierName("");
                case -8914:
                    return KoreanStrings.anyValidIdentifierName("");
                case -8913:
                    return CommonStrings.anyValidIdentifierName("");
                case -8912:
                    return KoreanStrings.anyValidIdentifierName("");
                case -8911:
                    return CommonStrings.anyValidIdentifierName("");
                // The -8506 to -8501 run is written from larger to smaller magnitude; as with the
                // other groups, listing order does not matter in a switch.
                case -8506:
                    return KoreanStrings.anyValidIdentifierName("");
                case -8505:
                    return KoreanStrings.anyValidIdentifierName("");
                case -8504:
                    return CommonStrings.anyValidIdentifierName("");
                case -8503:
                    return KoreanStrings.anyValidIdentifierName("");
                case -8502:
                    return KoreanStrings.anyValidIdentifierName("");
                case -8501:
                    return CommonStrings.anyValidIdentifierName("");
                // Fallback for every code not matched above, keeping the method total over all int
                // values.
                default:
                    return CommonStrings.anyValidIdentifierName("");
            }
        }

        /**
         * Walks the known policy identifiers in order and calls DerCodec.byteCompare for each one;
         * a result of 0 counts as a match and returns that policy's name.
         */
        public String TranslatePolicy(byte[] policy) {
            // Null is handled before any comparison, so no byteCompare call receives a null array;
            // an empty but non-null array is not caught here and goes on to the comparisons.
            if (policy == null)
                return CommonStrings.anyValidIdentifierName("");
            else {
                // First match wins: the tests run top to bottom and each returns at once, so if
                // two OidConstants entries held identical bytes, only the earlier name could ever
                // be returned.
                if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyYessignPersonal) == 0) {
                    // The looked-up text is wrapped in a new String, so each call hands back a
                    // distinct String object with the same characters.
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyYessignBankBiz) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyYessignBankInsur) == 0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyYessignBiz) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyYessignLimitedUsage) == 0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyYessignCreditCard) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyYessignLimitedUsageTax) == 0) {
                    // PolicyYessignLimitedUsageTax is tested only in this Korean chain; the
                    // English chain has no test for it, so the same bytes reach the final branch
                    // there.
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySignkoreaSpecialPerson) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySignkoreaPubPerson) == 0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySignkoreaPubBiz) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySignkoreaBankInsur) == 0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySignkoreaCreditCard) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySignkoreaSilverPerson) == 0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySigngatePubBiz) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySigngatePubPerson) == 0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySigngateBankPerson) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySigngateBankLow) == 0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySigngateCreditCard) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyCrossCertPubPerson) == 0) {
                    // The cross-certification identifiers start here and run through
                    // PolicyCrossCertLimitedBiz; the English chain tests them in the same order.
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyCrossCertPubBiz) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyCrossCertPubServer) == 0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyCrossCertLimitedBank) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyCrossCertLimitedStock) == 0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyCrossCertLimitedClaim) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyCrossCertLimitedPerson) == 0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyCrossCertLimitedBiz) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants.PolicyTradeSignPubPerson) ==
                        0) {
                    // The PolicyTradeSign tests continue in the same pattern: a zero from
                    // byteCompare selects the name, any other result moves on to the next
                    // identifier.
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants.PolicyTradeSignPubBiz) ==
                        0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants.PolicyTradeSignPubServer) ==
                        0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignLimitedBank) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignLimitedStock) == 0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignLimitedCreditCard) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignLimitedTradePerson) == 0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignLimitedTradeBiz) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignLimitedTradeServer) == 0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignSpecialPerson) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignSpecialBiz) == 0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignSpecialServer) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants.PolicyGpki) == 0) {
                    // In this Korean chain PolicyGpki is followed by the PolicyInitech tests; the
                    // English chain stops after PolicyGpki, so those identifiers get its fallback
                    // name instead.
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyInitechPubPerson) == 0) {
                    // The five PolicyInitech identifiers from here on are tested only in this
                    // Korean implementation.
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyInitechPubBiz) == 0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyInitechLimitedPerson) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyInitechLimitedBiz) == 0) {
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyInitechLimitedTax) == 0) {
                    // Last explicit test; bytes that match none of the identifiers above fall to
                    // the else branch below, which returns a generic name rather than null.
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else {
                    // Unknown, 기타 인증서 정책의 경우
                    return (new String(
                            KoreanStrings.anyValidIdentifierName("")));
                }
            }
        }
    }

    ;

    /**
     * English implementation of the same four methods; it draws its text from EnglishStrings and
     * CommonStrings and, like the Korean class, holds no state.
     */
    static final class EnglishTranslator implements
            Translator {
        // values below 10 get a prefix
        private String smartString(int num) {
            // A copy of the Korean helper; a change to padding has to be made in both classes, or
            // the two languages will format the same numbers differently.
            String rtn = null;
            // Zero and negative values also take this branch: -1 yields the prefix followed by
            // "-1", and 0 yields the prefix followed by "0".
            if (num < 10) {
                rtn = CommonStrings.anyValidIdentifierName("") + String.valueOf(num);
            } else {
                rtn = String.valueOf(num);
            }
            return rtn;
        }

        /**
         * Writes the day, the month name and the year, then the time, unlike the year-first Korean
         * order; the year is appended at the end without padding.
         */
        public String TranslateDate(int year, int month, int day, int hour, int min, int sec) {
            // Month names indexed by month number; slot 0 holds a blank entry so that 1 selects
            // the first name and 12 the last without subtracting one.
            String month_str[] = {
                    "",
                    EnglishStrings.anyValidIdentifierName(""),
                    CommonStrings.anyValidIdentifierName(""),
                    EnglishStrings.anyValidIdentifierName(""),
                    CommonStrings.anyValidIdentifierName(""),
                    EnglishStrings.anyValidIdentifierName(""),
                    CommonStrings.anyValidIdentifierName(""),
                    EnglishStrings.anyValidIdentifierName(""),
                    CommonStrings.anyValidIdentifierName(""),
                    EnglishStrings.anyValidIdentifierName(""),
                    CommonStrings.anyValidIdentifierName(""),
                    EnglishStrings.anyValidIdentifierName(""),
                    CommonStrings.anyValidIdentifierName("")
            };
            // month % 13 keeps the index between 0 and 12 for non-negative input, so month 14
            // gives index 1 and reads the first name, and month 13 gives index 0, the blank slot.
            // A negative month leaves a negative remainder in Java, for example -1 % 13 is -1, and
            // the array access then throws ArrayIndexOutOfBoundsException.
            String rtn = smartString(day) +
                    EnglishStrings.anyValidIdentifierName("") +
                    month_str[month % 13] +
                    CommonStrings.anyValidIdentifierName("") +
                    String.valueOf(year);
            // Time part padded as in Korean: hour 14, minute 7 and second 0 become "14", prefix
            // plus "7" and prefix plus "0", with separators in between.
            String rtn2 = EnglishStrings.anyValidIdentifierName("")
                    + smartString(hour)
                    + CommonStrings.anyValidIdentifierName("")
                    + smartString(min)
                    + EnglishStrings.anyValidIdentifierName("")
                    + smartString(sec);
            // Date and time are concatenated directly; the first segment of the time part supplies
            // the gap between them.
            return rtn + rtn2;
        }

        /**
         * Same flow as the Korean method: a literal equals chain, then four negative codes
         * compared as decimal text, then a fallback that appends the code. An input such as "
         * -8841" with a leading space or "-08841" does not match the numeric tests and ends in
         * that fallback.
         */
        public String TranslateICRPErrorMessage(String sErrCode) {
            // The literal-first equals calls mean a null code never throws here; it ends in the
            // appended fallback, and the message finishes with the text "null".
            if ("".equals(sErrCode))
                return EnglishStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return EnglishStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return EnglishStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return EnglishStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return EnglishStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return EnglishStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return EnglishStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return EnglishStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return EnglishStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return EnglishStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return EnglishStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return EnglishStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return CommonStrings.anyValidIdentifierName("");
            else if ("".equals(sErrCode))
                return EnglishStrings.anyValidIdentifierName("");
            else if (!"".equals(sErrCode) && !"".equals(sErrCode)) {
                // numeric error codes are compared in their string form
                if (Integer.toString(-8841).equals(sErrCode))
                    return EnglishStrings.anyValidIdentifierName("");
                else if (Integer.toString(-8842).equals(sErrCode))
                    return CommonStrings.anyValidIdentifierName("");
                else if (Integer.toString(-8843).equals(sErrCode))
                    return EnglishStrings.anyValidIdentifierName("");
                else if (Integer.toString(-8844).equals(sErrCode))
                    return CommonStrings.anyValidIdentifierName("");
                else
                    return EnglishStrings.anyValidIdentifierName("") + sErrCode;
            } else
                return CommonStrings.anyValidIdentifierName("");
        }

        /**
         * Lists the same codes as the Korean switch, each returning directly; add a new code to
         * both switches, or one language will show the default text for it.
         */
        public String TranslateKSExceptionErrorMessage(int errorCode) {
            // Unlisted codes, 0 included, go to the default branch.
            switch (errorCode) {
                case -8714:
                    return EnglishStrings.anyValidIdentifierName("");
                case -8141:
                    return CommonStrings.anyValidIdentifierName("");
                case -8000:
                    return EnglishStrings.anyValidIdentifierName("");
                case -8352:
                    return CommonStrings.anyValidIdentifierName("");
                case -8351:
                    return EnglishStrings.anyValidIdentifierName("");
                case -8053:
                    return EnglishStrings.anyValidIdentifierName("");
                case -8052:
                    return CommonStrings.anyValidIdentifierName("");
                case -8009:
                    return EnglishStrings.anyValidIdentifierName("");
                case -8008:
                    return CommonStrings.anyValidIdentifierName("");
                case -8915:
                    return CommonStrings.anyValidIdentifierName("");
                case -8914:
                    return EnglishStrings.anyValidIdentifierName("");
                case -8913:
                    return CommonStrings.anyValidIdentifierName("");
                case -8912:
                    return EnglishStrings.anyValidIdentifierName("");
                case -8911:
                    return CommonStrings.anyValidIdentifierName("");
                case -8506:
                    return EnglishStrings.anyValidIdentifierName("");
                case -8505:
                    return CommonStrings.anyValidIdentifierName("");
                case -8504:
                    return CommonStrings.anyValidIdentifierName("");
                case -8503:
                    return EnglishStrings.anyValidIdentifierName("");
                case -8502:
                    return EnglishStrings.anyValidIdentifierName("");
                case -8501:
                    return CommonStrings.anyValidIdentifierName("");
                // Fallback for every code not matched above.
                default:
                    return CommonStrings.anyValidIdentifierName("");
            }
        }

        /**
         * Same lookup as the Korean method but with fewer entries: PolicyYessignLimitedUsageTax
         * and the PolicyInitech constants are not tested, so their bytes reach the final else.
         * PolicyYessignBankInsur is tested before PolicyYessignBankBiz, the reverse of the Korean
         * order, which changes the result only if those two constants hold the same bytes.
         */
        public String TranslatePolicy(byte[] policy) {
            // Null returns here, before any byteCompare call.
            if (policy == null)
                return CommonStrings.anyValidIdentifierName("");
            else {
                // Each test requires byteCompare to return exactly 0; any other result, whatever
                // its sign, passes on to the next identifier.
                if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyYessignPersonal) == 0) {
                    // As in the Korean chain, the text is wrapped in a new String, giving the
                    // caller a separate String object on each call.
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyYessignBankInsur) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyYessignBankBiz) == 0) {
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyYessignLimitedUsage) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyYessignCreditCard) == 0) {
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySignkoreaSpecialPerson) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySignkoreaPubPerson) == 0) {
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySignkoreaPubBiz) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySignkoreaBankInsur) == 0) {
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySignkoreaCreditCard) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySignkoreaSilverPerson) == 0) {
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySigngatePubBiz) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySigngatePubPerson) == 0) {
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySigngateBankPerson) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySigngateBankLow) == 0) {
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicySigngateCreditCard) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyCrossCertPubPerson) == 0) {
                    // The cross-certification identifiers run through PolicyCrossCertLimitedBiz in
                    // the same order as in the Korean chain, so a given identifier lands on the
                    // matching branch in both languages.
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyCrossCertPubBiz) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyCrossCertPubServer) == 0) {
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyCrossCertLimitedBank) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyCrossCertLimitedStock) == 0) {
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyCrossCertLimitedClaim) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyCrossCertLimitedPerson) == 0) {
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyCrossCertLimitedBiz) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants.PolicyTradeSignPubPerson) ==
                        0) {
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants.PolicyTradeSignPubBiz) ==
                        0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants.PolicyTradeSignPubServer) ==
                        0) {
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignLimitedBank) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignLimitedStock) == 0) {
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignLimitedCreditCard) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignLimitedTradePerson) == 0) {
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignLimitedTradeBiz) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignLimitedTradeServer) == 0) {
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignSpecialPerson) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignSpecialBiz) == 0) {
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants
                                .PolicyTradeSignSpecialServer) == 0) {
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                } else if (DerCodec.byteCompare(
                        policy,
                        OidConstants.PolicyGpki) == 0) {
                    // PolicyGpki is the last explicit test here; any other bytes, including the
                    // identifiers only the Korean chain knows, take the else branch.
                    return (new String(
                            EnglishStrings.anyValidIdentifierName("")));
                } else {
                    // Unknown, 기타 인증서 정책의 경우
                    return (new String(
                            CommonStrings.anyValidIdentifierName("")));
                }
            }
        }
    }

    ;
}

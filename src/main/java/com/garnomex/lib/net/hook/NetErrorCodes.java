/*
 * Names integer network error codes as constants and maps a CronetIOException to one of them. It
 * does this by reading the net_error field from the exception's JSON request log. Each constant
 * equals the negative of the number in its name. The values fall in blocks from -1 to -807 with
 * gaps, plus -8888, which getNetError returns when the code cannot be read. getNetError returns
 * whatever integer the log holds, whether or not a constant here names it.
 */
package com.garnomex.lib.net.hook;

import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class NetErrorCodes {
    /**
     * Checked by getNetError before it parses; a patch whose result reports isSupported supplies
     * the code instead.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * -1 through -29 form one unbroken block. Each name ends in the magnitude of its value, so a
     * new constant should keep that pattern.
     */
    public static final int NET_ERR_1 = -1;
    public static final int NET_ERR_2 = -2;
    public static final int NET_ERR_3 = -3;
    public static final int NET_ERR_4 = -4;
    public static final int NET_ERR_5 = -5;
    public static final int NET_ERR_6 = -6;
    public static final int NET_ERR_7 = -7;
    public static final int NET_ERR_8 = -8;
    public static final int NET_ERR_9 = -9;
    public static final int NET_ERR_10 = -10;
    public static final int NET_ERR_11 = -11;
    public static final int NET_ERR_12 = -12;
    public static final int NET_ERR_13 = -13;
    public static final int NET_ERR_14 = -14;
    public static final int NET_ERR_15 = -15;
    public static final int NET_ERR_16 = -16;
    public static final int NET_ERR_17 = -17;
    public static final int NET_ERR_18 = -18;
    public static final int NET_ERR_19 = -19;
    public static final int NET_ERR_20 = -20;
    public static final int NET_ERR_21 = -21;
    public static final int NET_ERR_22 = -22;
    public static final int NET_ERR_23 = -23;
    public static final int NET_ERR_24 = -24;
    public static final int NET_ERR_25 = -25;
    public static final int NET_ERR_26 = -26;
    public static final int NET_ERR_27 = -27;
    public static final int NET_ERR_28 = -28;
    public static final int NET_ERR_29 = -29;
    /**
     * This block runs from -100 to -173 but has no constant for -128, -132, -144, -146, -155,
     * -157, -158 or -165.
     */
    public static final int NET_ERR_100 = -100;
    public static final int NET_ERR_101 = -101;
    public static final int NET_ERR_102 = -102;
    public static final int NET_ERR_103 = -103;
    public static final int NET_ERR_104 = -104;
    public static final int NET_ERR_105 = -105;
    public static final int NET_ERR_106 = -106;
    public static final int NET_ERR_107 = -107;
    public static final int NET_ERR_108 = -108;
    public static final int NET_ERR_109 = -109;
    public static final int NET_ERR_110 = -110;
    public static final int NET_ERR_111 = -111;
    public static final int NET_ERR_112 = -112;
    public static final int NET_ERR_113 = -113;
    public static final int NET_ERR_114 = -114;
    public static final int NET_ERR_115 = -115;
    public static final int NET_ERR_116 = -116;
    public static final int NET_ERR_117 = -117;
    public static final int NET_ERR_118 = -118;
    public static final int NET_ERR_119 = -119;
    public static final int NET_ERR_120 = -120;
    public static final int NET_ERR_121 = -121;
    public static final int NET_ERR_122 = -122;
    public static final int NET_ERR_123 = -123;
    public static final int NET_ERR_124 = -124;
    public static final int NET_ERR_125 = -125;
    public static final int NET_ERR_126 = -126;
    public static final int NET_ERR_127 = -127;
    public static final int NET_ERR_129 = -129;
    public static final int NET_ERR_130 = -130;
    public static final int NET_ERR_131 = -131;
    public static final int NET_ERR_133 = -133;
    public static final int NET_ERR_134 = -134;
    public static final int NET_ERR_135 = -135;
    public static final int NET_ERR_136 = -136;
    public static final int NET_ERR_137 = -137;
    public static final int NET_ERR_138 = -138;
    public static final int NET_ERR_139 = -139;
    public static final int NET_ERR_140 = -140;
    public static final int NET_ERR_141 = -141;
    public static final int NET_ERR_142 = -142;
    public static final int NET_ERR_143 = -143;
    public static final int NET_ERR_145 = -145;
    public static final int NET_ERR_147 = -147;
    public static final int NET_ERR_148 = -148;
    public static final int NET_ERR_149 = -149;
    public static final int NET_ERR_150 = -150;
    public static final int NET_ERR_151 = -151;
    public static final int NET_ERR_152 = -152;
    public static final int NET_ERR_153 = -153;
    public static final int NET_ERR_154 = -154;
    public static final int NET_ERR_156 = -156;
    public static final int NET_ERR_159 = -159;
    public static final int NET_ERR_160 = -160;
    public static final int NET_ERR_161 = -161;
    public static final int NET_ERR_162 = -162;
    public static final int NET_ERR_163 = -163;
    public static final int NET_ERR_164 = -164;
    public static final int NET_ERR_166 = -166;
    public static final int NET_ERR_167 = -167;
    public static final int NET_ERR_168 = -168;
    public static final int NET_ERR_169 = -169;
    public static final int NET_ERR_170 = -170;
    public static final int NET_ERR_171 = -171;
    public static final int NET_ERR_172 = -172;
    public static final int NET_ERR_173 = -173;
    /**
     * -193 through -215, with -209 absent.
     */
    public static final int NET_ERR_193 = -193;
    public static final int NET_ERR_194 = -194;
    public static final int NET_ERR_195 = -195;
    public static final int NET_ERR_196 = -196;
    public static final int NET_ERR_197 = -197;
    public static final int NET_ERR_198 = -198;
    public static final int NET_ERR_199 = -199;
    public static final int NET_ERR_200 = -200;
    public static final int NET_ERR_201 = -201;
    public static final int NET_ERR_202 = -202;
    public static final int NET_ERR_203 = -203;
    public static final int NET_ERR_204 = -204;
    public static final int NET_ERR_205 = -205;
    public static final int NET_ERR_206 = -206;
    public static final int NET_ERR_207 = -207;
    public static final int NET_ERR_208 = -208;
    public static final int NET_ERR_210 = -210;
    public static final int NET_ERR_211 = -211;
    public static final int NET_ERR_212 = -212;
    public static final int NET_ERR_213 = -213;
    public static final int NET_ERR_214 = -214;
    public static final int NET_ERR_215 = -215;
    /**
     * Three groups: -300 to -302, -310 to -312, then -320 to -372, where -353, -359, -368 and -369
     * are absent.
     */
    public static final int NET_ERR_300 = -300;
    public static final int NET_ERR_301 = -301;
    public static final int NET_ERR_302 = -302;
    public static final int NET_ERR_310 = -310;
    public static final int NET_ERR_311 = -311;
    public static final int NET_ERR_312 = -312;
    public static final int NET_ERR_320 = -320;
    public static final int NET_ERR_321 = -321;
    public static final int NET_ERR_322 = -322;
    public static final int NET_ERR_323 = -323;
    public static final int NET_ERR_324 = -324;
    public static final int NET_ERR_325 = -325;
    public static final int NET_ERR_326 = -326;
    public static final int NET_ERR_327 = -327;
    public static final int NET_ERR_328 = -328;
    public static final int NET_ERR_329 = -329;
    public static final int NET_ERR_330 = -330;
    public static final int NET_ERR_331 = -331;
    public static final int NET_ERR_332 = -332;
    public static final int NET_ERR_333 = -333;
    public static final int NET_ERR_334 = -334;
    public static final int NET_ERR_335 = -335;
    public static final int NET_ERR_336 = -336;
    public static final int NET_ERR_337 = -337;
    public static final int NET_ERR_338 = -338;
    public static final int NET_ERR_339 = -339;
    public static final int NET_ERR_340 = -340;
    public static final int NET_ERR_341 = -341;
    public static final int NET_ERR_342 = -342;
    public static final int NET_ERR_343 = -343;
    public static final int NET_ERR_344 = -344;
    public static final int NET_ERR_345 = -345;
    public static final int NET_ERR_346 = -346;
    public static final int NET_ERR_347 = -347;
    public static final int NET_ERR_348 = -348;
    public static final int NET_ERR_349 = -349;
    public static final int NET_ERR_350 = -350;
    public static final int NET_ERR_351 = -351;
    public static final int NET_ERR_352 = -352;
    public static final int NET_ERR_354 = -354;
    public static final int NET_ERR_355 = -355;
    public static final int NET_ERR_356 = -356;
    public static final int NET_ERR_357 = -357;
    public static final int NET_ERR_358 = -358;
    public static final int NET_ERR_360 = -360;
    public static final int NET_ERR_361 = -361;
    public static final int NET_ERR_362 = -362;
    public static final int NET_ERR_363 = -363;
    public static final int NET_ERR_364 = -364;
    public static final int NET_ERR_365 = -365;
    public static final int NET_ERR_366 = -366;
    public static final int NET_ERR_367 = -367;
    public static final int NET_ERR_370 = -370;
    public static final int NET_ERR_371 = -371;
    public static final int NET_ERR_372 = -372;
    /**
     * -400 through -410, unbroken.
     */
    public static final int NET_ERR_400 = -400;
    public static final int NET_ERR_401 = -401;
    public static final int NET_ERR_402 = -402;
    public static final int NET_ERR_403 = -403;
    public static final int NET_ERR_404 = -404;
    public static final int NET_ERR_405 = -405;
    public static final int NET_ERR_406 = -406;
    public static final int NET_ERR_407 = -407;
    public static final int NET_ERR_408 = -408;
    public static final int NET_ERR_409 = -409;
    public static final int NET_ERR_410 = -410;
    /**
     * -501 through -503, followed by the lone -555.
     */
    public static final int NET_ERR_501 = -501;
    public static final int NET_ERR_502 = -502;
    public static final int NET_ERR_503 = -503;
    public static final int NET_ERR_555 = -555;
    /**
     * -601 through -607, unbroken.
     */
    public static final int NET_ERR_601 = -601;
    public static final int NET_ERR_602 = -602;
    public static final int NET_ERR_603 = -603;
    public static final int NET_ERR_604 = -604;
    public static final int NET_ERR_605 = -605;
    public static final int NET_ERR_606 = -606;
    public static final int NET_ERR_607 = -607;
    /**
     * -701 through -714, with -711 absent.
     */
    public static final int NET_ERR_701 = -701;
    public static final int NET_ERR_702 = -702;
    public static final int NET_ERR_703 = -703;
    public static final int NET_ERR_704 = -704;
    public static final int NET_ERR_705 = -705;
    public static final int NET_ERR_706 = -706;
    public static final int NET_ERR_707 = -707;
    public static final int NET_ERR_708 = -708;
    public static final int NET_ERR_709 = -709;
    public static final int NET_ERR_710 = -710;
    public static final int NET_ERR_712 = -712;
    public static final int NET_ERR_713 = -713;
    public static final int NET_ERR_714 = -714;
    /**
     * -800 through -807, unbroken.
     */
    public static final int NET_ERR_800 = -800;
    public static final int NET_ERR_801 = -801;
    public static final int NET_ERR_802 = -802;
    public static final int NET_ERR_803 = -803;
    public static final int NET_ERR_804 = -804;
    public static final int NET_ERR_805 = -805;
    public static final int NET_ERR_806 = -806;
    public static final int NET_ERR_807 = -807;
    /**
     * The fallback that getNetError returns when the request log cannot be read; it is the only
     * constant the code here refers to.
     */
    public static final int NET_ERR_8888 = -8888;

    /**
     * Reads the code at base.net_error in the request log's JSON. Example: a log of
     * {"base":{"net_error":-105}} returns -105. An empty log, a missing base object or a
     * non-numeric net_error throws inside the try and gives -8888.
     */
    public static int getNetError(CronetIOException ioException) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ioException}, null, quickRedirect, true, 24067);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        // Kept when parsing fails, so callers always get an int and no exception escapes from the
        // parse.
        int error = NET_ERR_8888;
        try {
            JSONObject json = new JSONObject(ioException.getRequestLog());
            error = json.getJSONObject("base").getInt("net_error");
        } catch (Throwable e) {
            // Before the default is returned, b.a receives the CronetIOException and the tag
            // "error-8888"; the caught parse error itself is not passed on.
            com.bytedance.services.apm.api.b.a(ioException, "error-8888");
        }
        return error;
    }
}

package com.bytedance.awemeopen.ao_infra.ao_base_ext.ao_emoji_res;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int aos_im_e1 = 2131165372;

    public static final int aos_im_e10 = 2131165373;

    public static final int aos_im_e100 = 2131165374;

    public static final int aos_im_e101 = 2131165375;

    public static final int aos_im_e102 = 2131165376;

    public static final int aos_im_e103 = 2131165377;

    public static final int aos_im_e104 = 2131165378;

    public static final int aos_im_e105 = 2131165379;

    public static final int aos_im_e106 = 2131165380;

    public static final int aos_im_e107 = 2131165381;

    public static final int aos_im_e108 = 2131165382;

    public static final int aos_im_e109 = 2131165383;

    public static final int aos_im_e11 = 2131165384;

    public static final int aos_im_e110 = 2131165385;

    public static final int aos_im_e111 = 2131165386;

    public static final int aos_im_e112 = 2131165387;

    public static final int aos_im_e113 = 2131165388;

    public static final int aos_im_e114 = 2131165389;

    public static final int aos_im_e115 = 2131165390;

    public static final int aos_im_e116 = 2131165391;

    public static final int aos_im_e117 = 2131165392;

    public static final int aos_im_e118 = 2131165393;

    public static final int aos_im_e119 = 2131165394;

    public static final int aos_im_e12 = 2131165395;

    public static final int aos_im_e120 = 2131165396;

    public static final int aos_im_e121 = 2131165397;

    public static final int aos_im_e122 = 2131165398;

    public static final int aos_im_e123 = 2131165399;

    public static final int aos_im_e124 = 2131165400;

    public static final int aos_im_e125 = 2131165401;

    public static final int aos_im_e126 = 2131165402;

    public static final int aos_im_e127 = 2131165403;

    public static final int aos_im_e128 = 2131165404;

    public static final int aos_im_e129 = 2131165405;

    public static final int aos_im_e13 = 2131165406;

    public static final int aos_im_e130 = 2131165407;

    public static final int aos_im_e131 = 2131165408;

    public static final int aos_im_e132 = 2131165409;

    public static final int aos_im_e133 = 2131165410;

    public static final int aos_im_e134 = 2131165411;

    public static final int aos_im_e135 = 2131165412;

    public static final int aos_im_e136 = 2131165413;

    public static final int aos_im_e137 = 2131165414;

    public static final int aos_im_e138 = 2131165415;

    public static final int aos_im_e139 = 2131165416;

    public static final int aos_im_e14 = 2131165417;

    public static final int aos_im_e140 = 2131165418;

    public static final int aos_im_e141 = 2131165419;

    public static final int aos_im_e142 = 2131165420;

    public static final int aos_im_e15 = 2131165421;

    public static final int aos_im_e16 = 2131165422;

    public static final int aos_im_e17 = 2131165423;

    public static final int aos_im_e18 = 2131165424;

    public static final int aos_im_e19 = 2131165425;

    public static final int aos_im_e2 = 2131165426;

    public static final int aos_im_e20 = 2131165427;

    public static final int aos_im_e21 = 2131165428;

    public static final int aos_im_e22 = 2131165429;

    public static final int aos_im_e23 = 2131165430;

    public static final int aos_im_e24 = 2131165431;

    public static final int aos_im_e25 = 2131165432;

    public static final int aos_im_e26 = 2131165433;

    public static final int aos_im_e27 = 2131165434;

    public static final int aos_im_e28 = 2131165435;

    public static final int aos_im_e29 = 2131165436;

    public static final int aos_im_e3 = 2131165437;

    public static final int aos_im_e30 = 2131165438;

    public static final int aos_im_e31 = 2131165439;

    public static final int aos_im_e32 = 2131165440;

    public static final int aos_im_e33 = 2131165441;

    public static final int aos_im_e34 = 2131165442;

    public static final int aos_im_e35 = 2131165443;

    public static final int aos_im_e36 = 2131165444;

    public static final int aos_im_e37 = 2131165445;

    public static final int aos_im_e38 = 2131165446;

    public static final int aos_im_e39 = 2131165447;

    public static final int aos_im_e4 = 2131165448;

    public static final int aos_im_e40 = 2131165449;

    public static final int aos_im_e41 = 2131165450;

    public static final int aos_im_e42 = 2131165451;

    public static final int aos_im_e43 = 2131165452;

    public static final int aos_im_e44 = 2131165453;

    public static final int aos_im_e45 = 2131165454;

    public static final int aos_im_e46 = 2131165455;

    public static final int aos_im_e47 = 2131165456;

    public static final int aos_im_e48 = 2131165457;

    public static final int aos_im_e49 = 2131165458;

    public static final int aos_im_e5 = 2131165459;

    public static final int aos_im_e50 = 2131165460;

    public static final int aos_im_e51 = 2131165461;

    public static final int aos_im_e52 = 2131165462;

    public static final int aos_im_e53 = 2131165463;

    public static final int aos_im_e54 = 2131165464;

    public static final int aos_im_e55 = 2131165465;

    public static final int aos_im_e56 = 2131165466;

    public static final int aos_im_e57 = 2131165467;

    public static final int aos_im_e58 = 2131165468;

    public static final int aos_im_e59 = 2131165469;

    public static final int aos_im_e6 = 2131165470;

    public static final int aos_im_e60 = 2131165471;

    public static final int aos_im_e61 = 2131165472;

    public static final int aos_im_e62 = 2131165473;

    public static final int aos_im_e63 = 2131165474;

    public static final int aos_im_e64 = 2131165475;

    public static final int aos_im_e65 = 2131165476;

    public static final int aos_im_e66 = 2131165477;

    public static final int aos_im_e67 = 2131165478;

    public static final int aos_im_e68 = 2131165479;

    public static final int aos_im_e69 = 2131165480;

    public static final int aos_im_e7 = 2131165481;

    public static final int aos_im_e70 = 2131165482;

    public static final int aos_im_e71 = 2131165483;

    public static final int aos_im_e72 = 2131165484;

    public static final int aos_im_e73 = 2131165485;

    public static final int aos_im_e74 = 2131165486;

    public static final int aos_im_e75 = 2131165487;

    public static final int aos_im_e76 = 2131165488;

    public static final int aos_im_e77 = 2131165489;

    public static final int aos_im_e78 = 2131165490;

    public static final int aos_im_e79 = 2131165491;

    public static final int aos_im_e8 = 2131165492;

    public static final int aos_im_e80 = 2131165493;

    public static final int aos_im_e81 = 2131165494;

    public static final int aos_im_e82 = 2131165495;

    public static final int aos_im_e83 = 2131165496;

    public static final int aos_im_e84 = 2131165497;

    public static final int aos_im_e85 = 2131165498;

    public static final int aos_im_e86 = 2131165499;

    public static final int aos_im_e87 = 2131165500;

    public static final int aos_im_e88 = 2131165501;

    public static final int aos_im_e89 = 2131165502;

    public static final int aos_im_e9 = 2131165503;

    public static final int aos_im_e90 = 2131165504;

    public static final int aos_im_e91 = 2131165505;

    public static final int aos_im_e92 = 2131165506;

    public static final int aos_im_e93 = 2131165507;

    public static final int aos_im_e94 = 2131165508;

    public static final int aos_im_e95 = 2131165509;

    public static final int aos_im_e96 = 2131165510;

    public static final int aos_im_e97 = 2131165511;

    public static final int aos_im_e98 = 2131165512;

    public static final int aos_im_e99 = 2131165513;

    private drawable() {}
  }
}

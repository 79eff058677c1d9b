/*
 * Integer codes for an Aweme's awemeType, held as compile-time constants in the companion of an
 * otherwise empty interface, so they are read as AwemeType.VALUE_n. Each name only restates its
 * value, and the list is not in numeric order. AwemeFilter compares awemeType against these codes
 * and accepts 21 of them as supported.
 */
package com.bytedance.awemeopen.bizmodels.feed.d

interface AwemeType {
    /**
     * Being const val, these values are inlined into callers when compiled, so changing one needs
     * every user rebuilt.
     */
    companion object {
        /**
         * The only negative code; it is outside the supported set, so isSupportedType rejects it.
         */
        const val VALUE_NEG_1 = -1
        const val VALUE_0 = 0
        const val VALUE_1 = 1
        /**
         * Checked together with VALUE_68 by isType2Or68; not in the supported set.
         */
        const val VALUE_2 = 2
        const val VALUE_4 = 4
        const val VALUE_11 = 11
        const val VALUE_12 = 12
        const val VALUE_29 = 29
        const val VALUE_30 = 30
        const val VALUE_31 = 31
        const val VALUE_32 = 32
        const val VALUE_33 = 33
        const val VALUE_34 = 34
        const val VALUE_51 = 51
        const val VALUE_52 = 52
        const val VALUE_53 = 53
        const val VALUE_54 = 54
        const val VALUE_55 = 55
        const val VALUE_56 = 56
        const val VALUE_59 = 59
        const val VALUE_63 = 63
        const val VALUE_64 = 64
        const val VALUE_66 = 66
        const val VALUE_67 = 67
        /**
         * isUnsharedType68 also requires that the Aweme is not a story.
         */
        const val VALUE_68 = 68
        const val VALUE_69 = 69
        const val VALUE_100 = 100
        /**
         * Tested alone by isType101 and absent from isSupportedType's list.
         */
        const val VALUE_101 = 101
        const val VALUE_105 = 105
        const val VALUE_107 = 107
        const val VALUE_108 = 108
        const val VALUE_13 = 13
        const val VALUE_1803 = 1803
        const val VALUE_1801 = 1801
        const val VALUE_1802 = 1802
        const val VALUE_201 = 201
        const val VALUE_15 = 15
        const val VALUE_14 = 14
        const val VALUE_2401 = 2401
        const val VALUE_2301 = 2301
        const val VALUE_104 = 104
        const val VALUE_106 = 106
        const val VALUE_10666 = 10666
        const val VALUE_10001 = 10001
        const val VALUE_109 = 109
        const val VALUE_110 = 110
        const val VALUE_117 = 117
        const val VALUE_111 = 111
        const val VALUE_115 = 115
        const val VALUE_120 = 120
        const val VALUE_119 = 119
        const val VALUE_112 = 112
        const val VALUE_113 = 113
        const val VALUE_114 = 114
        const val VALUE_124 = 124
        const val VALUE_7000 = 7000
        const val VALUE_3001 = 3001
        const val VALUE_3002 = 3002
        const val VALUE_3003 = 3003
        const val VALUE_4000 = 4000
        const val VALUE_4002 = 4002
        const val VALUE_4004 = 4004
        const val VALUE_4005 = 4005
        const val VALUE_4006 = 4006
        const val VALUE_4008 = 4008
        const val VALUE_5000 = 5000
        const val VALUE_5001 = 5001
        const val VALUE_6000 = 6000
        const val VALUE_121 = 121
        const val VALUE_123 = 123
        const val VALUE_61 = 61
        const val VALUE_62 = 62
    }
}

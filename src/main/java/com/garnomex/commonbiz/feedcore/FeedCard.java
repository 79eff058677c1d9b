/*
 * Gathers the shared types of feed cards under one interface: a theme enum, a BlockData holder
 * that carries a card's theme, and three sets of integer ids for view, extra and item types. The
 * ids are not literals but results of IdGenerator.nextId(), taken in field order when each nested
 * interface is first initialised.
 */
package com.garnomex.commonbiz.feedcore;

import com.garnomex.lib.list.BaseViewTypes;
import com.garnomex.lib.list.IdGenerator;
import com.garnomex.lib.list.block.data.BlockData;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * Members of nested interfaces are implicitly public and static, so ThemeHolder, Theme and the id
 * sets can be used without any FeedCard instance.
 */
public interface FeedCard {

    /**
     * <pre>
     *     Holds the {@link Theme} of a feed card.
     * </pre>
     */
    class ThemeHolder implements BlockData {
        /**
         * LIGHT when built with the no-argument constructor. The other constructor stores its
         * argument as given, including null.
         */
        public Theme theme = Theme.LIGHT;

        public ThemeHolder() {
        }

        public ThemeHolder(Theme theme) {
            this.theme = theme;
        }
    }

    /**
     * indicates the feed card is in what theme.
     */
    enum Theme {
        /**
         * Declaration order gives LIGHT ordinal 0 and DARK ordinal 1, so reordering them changes
         * ordinal() for every caller.
         */
        LIGHT, DARK;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * categories of view types.
     */
    interface ViewTypes extends BaseViewTypes {
        /**
         * Each nextId() call runs when ViewTypes is first initialised, top to bottom, so these
         * fields are not compile-time constants. They cannot serve as switch case labels, and
         * moving a field changes the value it receives. Constants inherited from BaseViewTypes
         * keep their own values.
         */
        int slotA = IdGenerator.nextId();
        int slotB = IdGenerator.nextId();
        int slotC = IdGenerator.nextId();
        int slotD = IdGenerator.nextId();
        int slotE = IdGenerator.nextId();
        int slotF = IdGenerator.nextId();
        int slotG = IdGenerator.nextId();
        int slotH = IdGenerator.nextId();
        int slotI = IdGenerator.nextId();
        int slotJ = IdGenerator.nextId();
        int slotK = IdGenerator.nextId();
        int slotL = IdGenerator.nextId();
        int slotM = IdGenerator.nextId();
        int slotN = IdGenerator.nextId();
        int slotO = IdGenerator.nextId();
        int slotP = IdGenerator.nextId();
        int slotQ = IdGenerator.nextId();
        int slotR = IdGenerator.nextId();
        int slotS = IdGenerator.nextId();
        int slotT = IdGenerator.nextId();
        int slotU = IdGenerator.nextId();
        int slotV = IdGenerator.nextId();
        int slotW = IdGenerator.nextId();
        int slotX = IdGenerator.nextId();
        int slotY = IdGenerator.nextId();
        int slotZ = IdGenerator.nextId();
        int slotUpperA = IdGenerator.nextId();
        int slotUpperB = IdGenerator.nextId();
        int slotUpperC = IdGenerator.nextId();
        int slotUpperD = IdGenerator.nextId();
        int slotUpperE = IdGenerator.nextId();
        int slotUpperF = IdGenerator.nextId();
        int slotUpperG = IdGenerator.nextId();
        int slotUpperH = IdGenerator.nextId();
        int slotUpperI = IdGenerator.nextId();
        int slotUpperJ = IdGenerator.nextId();
        int slotUpperK = IdGenerator.nextId();
        int slotUpperL = IdGenerator.nextId();
        int slotUpperM = IdGenerator.nextId();
    }

    /**
     * categories of extra types.
     */
    interface ExtraTypes {
        /**
         * Same scheme as ViewTypes. This interface is initialised on its own, so its slotA is a
         * separate field from ViewTypes.slotA and ItemTypes.slotA.
         */
        int slotA = IdGenerator.nextId();
    }

    /**
     * categories of item types.
     */
    interface ItemTypes {
        /**
         * Five item ids, taken from IdGenerator in declaration order when ItemTypes is first used.
         */
        int slotA = IdGenerator.nextId();
        int slotB = IdGenerator.nextId();
        int slotC = IdGenerator.nextId();
        int slotD = IdGenerator.nextId();
        int slotE = IdGenerator.nextId();
    }
}

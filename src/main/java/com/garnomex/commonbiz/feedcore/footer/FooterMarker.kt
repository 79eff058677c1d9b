/*
 * Empty type used as the list item that FooterRefreshDelegate renders.
 */
package com.garnomex.commonbiz.feedcore.footer

class FooterMarker

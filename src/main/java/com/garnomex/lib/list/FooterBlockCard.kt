/*
 * Data for a footer spacer row, with its height in pixels and a default of 1.
 */
package com.garnomex.lib.list

class FooterBlockCard(
  val height: Int = 1
)

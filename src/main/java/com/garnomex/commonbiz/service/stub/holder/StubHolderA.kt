/*
 * Declares an empty class with no members or behaviour.
 */
package com.garnomex.commonbiz.service.stub.holder

class StubHolderA

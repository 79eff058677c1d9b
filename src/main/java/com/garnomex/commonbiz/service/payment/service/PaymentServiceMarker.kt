/*
 * Declares an empty class with no fields or methods.
 */
package com.garnomex.commonbiz.service.payment.service

class PaymentServiceMarker

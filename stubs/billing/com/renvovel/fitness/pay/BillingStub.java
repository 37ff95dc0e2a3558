// Stand-in for the payment service, which can't be had: it answers unpaid.
package com.renvovel.fitness.pay;

/**
 * Stand-in for the payment service (WeChat Pay / Alipay SDK), which cannot be had here.
 * It answers unpaid; only a test's own call to setAnswerForTest may make it answer paid.
 */
public class BillingStub {

	private static boolean paid = false;

	// 支付, 返回是否已支付
	public static boolean pay(String way, String orderNo, String price) {
		return paid;
	}

	// 仅供测试设置回答
	public static void setAnswerForTest(boolean paid) {
		BillingStub.paid = paid;
	}
}

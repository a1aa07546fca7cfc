/*
 * Holds the key names for bank-binding and payment maps, so callers read and write those maps
 * through shared constants rather than repeated literals.
 */
package com.obbero.bohaiexchange.bean;

public class KeyBean {
	/**
	 * Several BIND_ constants share values with the payment keys below; BIND_INPUT_CHARSET and
	 * INPUT_CHARSET_KEY are both "input_charset", so either name addresses the same map entry.
	 */
	public static final String BIND_BEST_PASSWORD = "BEST_password";
	public static final String BIND__INPUT_TIME = "input_time";
	public static final String BIND__BEST_USER_ID = "BEST_user_id";
	public static final String BIND_SERVICE = "service";
	public static final String BIND_INPUT_CHARSET = "input_charset";
	public static final String BIND__SIGN = "sign";
	public static final String BIND__SIGN_TYPE = "sign_type";

	//绑定银行
	public static final String BIND_BANK_ID = "bank_id";
	public static final String BIND_BANK_NAME = "bank_name";
	/**
	 * The double underscore in some of these names is part of the identifier and does not appear
	 * in the key values.
	 */
	public static final String BIND__USER_TYPE = "user_type";
	public static final String BIND__ID_CODE = "id_code";
	public static final String BIND__BANK_ACCOUNT = "bank_account";
	public static final String BIND__MOBILE = "mobile";
	public static final String BIND__ADDRESS = "address";
	public static final String BIND_USER_ID = "user_id";
	public static final String BIND_EMAIL = "email";
	public static final String BIND_USER_NAME = "user_name";


	//支付对象
	public static final String INPUT_CHARSET_KEY = "input_charset";
	public static final String RESULT_KEY = "result";
	public static final String SIGN_TYPE_KEY = "sign_type";
	public static final String ORDER_TYPE_KEY = "order_type";
	public static final String ERROR_MESSAGE_KEY = "order_type";
	public static final String SERVICE_KEY = "service";
	public static final String ERROR_CODE_KEY = "order_type";
	public static final String SIGN_KEY = "sign";
	public static final String TRADE_NO_KEY = "trade_no";
	public static final String SUBJECT_KEY = "subject";
	public static final String QUANTITY_KEY = "quantity";
	public static final String PRICE_KEY = "price";
	public static final String BUYER_ID_KEY = "buyer_id";
	public static final String SELLER_ID_KEY = "seller_id";

	/**
	 * INPUT_TIME_KEY and BEST_PASSWORD_KEY repeat the values of BIND__INPUT_TIME and
	 * BIND_BEST_PASSWORD, so the payment and binding maps name those fields identically.
	 */
	public static final String OUTPUT_TIME_KEY = "output_time";
	public static final String INPUT_TIME_KEY = "input_time";
	public static final String BEST_PASSWORD_KEY = "BEST_password";
	public static final String TOTAL_FEE_KEY = "total_fee";
}

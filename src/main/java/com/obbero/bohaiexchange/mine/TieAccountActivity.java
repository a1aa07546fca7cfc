package com.obbero.bohaiexchange.mine;

/**
 * 绑定账户
 * 
 */
public class TieAccountActivity {
}

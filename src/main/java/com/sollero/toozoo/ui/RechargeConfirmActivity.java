/*
 * Confirms a recharge: it shows the amount and price passed in by RechargeActivity, lets the user
 * pick Alipay, and on confirm builds a Transfer request and starts an AlipayOrder payment.
 * RechargeResultCallback receives the outcome of that Transfer.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.toozoo.R;
import com.sollero.toozoo.dialog.AlipayOrder;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.util.AppEnvironment;

public class RechargeConfirmActivity extends AnalyticsActivity implements View.OnClickListener
{
	private TextView sumText;
	private TextView totalText;
	
	private RadioButton alipayRadio;
	private View aliView;
	
	private int amount;
	private int price;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_confirm);
		
		// A missing extra leaves -1 in amount or price, which is then shown and charged as is.
		amount = getIntent().getIntExtra("amount", -1);
		price = getIntent().getIntExtra("price", -1);
		
		sumText = (TextView) findViewById(R.id.input_sum);
		totalText = (TextView) findViewById(R.id.total_value);
		
		alipayRadio = (RadioButton) findViewById(R.id.alipay);
		
		aliView = findViewById(R.id.ali);
		
		sumText.setText(amount + "浮币");
		// The price is a whole number with ".00" appended, so 6 is shown as "6.00元".
		totalText.setText(price + ".00元");
		
		aliView.setOnClickListener(this);
		
		ImageView backView = (ImageView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		
		findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.confirm:
		{
			// The Transfer's parameters must be filled before startPay, which receives the
			// Transfer.
			Transfer transfer = new Transfer(10006, new RechargeResultCallback(this));
			transfer.getParams().put("Description", "浮客充值");
			// The money parameter is the price times 100, sent as a string, so a price of 6 is
			// sent as "600".
			transfer.getParams().put("Money", price * 100 + "");
			transfer.getParams().put("Subject", "浮客充值");
			
			// The current activity is recorded in the shared AppEnvironment field before the
			// payment starts.
			AppEnvironment.currentActivity = this;
			
			// Alipay is the only payment path; if its radio is unchecked, a toast asks the user to
			// choose a payment method and nothing is sent.
			if (alipayRadio.isChecked())	
			{
				//Alipay
				new AlipayOrder(transfer).startPay();
			}
			else
			{
				Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
		
		case R.id.ali:
			// Tapping anywhere on the Alipay row checks its radio button.
			alipayRadio.setChecked(true);
			break;

		default:
			break;
		}
	}
}

/*
 * Edits one setting, chosen by the "set" extra of the launching intent, and either stores it on
 * the phone or pushes it to the server. onCreate fills in the title, hint, input type and current
 * value for that mode. SaveSet then takes one of three paths: it stores the value with CarSet and
 * returns a result code, it texts the device SIM, or it starts a ControlThread whose key picks one
 * YaYaWebService call. That call replies through handler. On message 18 the handler dismisses the
 * progress dialog and shows the result. When the result equals the success string, it also copies
 * the entered value into CarSet under the mode's key, and in every case it then finishes.
 */
package com.solrirel.myyaya.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.WidgetAnim;
import com.solrirel.myyaya.util.YaYaWebService;

import java.util.List;

/**
 * 手机设置
 */
public class PhoneSettingActivity extends BaseActivity {
	
	/**
	 * The activity itself, kept so the inner thread and the handler can read CarSet and strings.
	 */
	private Context context;
	private Button num_btn;
	private TextView chatExpertName,old_psd;
	private EditText text;
	/**
	 * set is the mode string; it drives both the screen setup in onCreate and the save path in
	 * SaveSet.
	 */
	private String set,zd_sim,password;
	private ProgressDialog progressDialog; // 加载框
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.phoneset);
		Intent intent=getIntent();//或得intent对象
		//设备SIM卡号
		zd_sim=CarSet.get(this, "zd_sim", "");
		//密码
		password = CarSet.get(this,"zd_mm","");
		// The extras must carry "set": the equals calls below throw NullPointerException when it
		// is absent.
		set=intent.getExtras().getString("set");
		text=(EditText) findViewById(R.id.num);
		old_psd=(TextView) findViewById(R.id.old_psd);
		num_btn=(Button) findViewById(R.id.num_btn);
		chatExpertName=(TextView) findViewById(R.id.chatExpertName);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.sending_out_signal));
		if(set.equals("phonenum")){
				text.setInputType(InputType.TYPE_CLASS_NUMBER);
				text.setHint(context.getString(R.string.input_sim_card_num));	
				text.setText(CarSet.get(this, "zd_sim", ""));
				chatExpertName.setText(context.getString(R.string.set_sim_card_num));
				
		}
		if(set.equals("SetStartTimeout")){
			text.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Long-pressing the field opens the preset minutes built in onCreateContextMenu.
			registerForContextMenu(text);
			chatExpertName.setText(context.getString(R.string.set_delayed_flameout_time));
		}else if(set.equals("controlpassword")){
			text.setHint(context.getString(R.string.input_dialing_password));
			text.setInputType(InputType.TYPE_CLASS_NUMBER);
			chatExpertName.setText(context.getString(R.string.set_dialing_password));
		}else if(set.equals("setpassword")){
			text.setInputType(InputType.TYPE_CLASS_NUMBER);
			chatExpertName.setText("设置软件密码");
		}
		else if(set.equals("card_num")){

			text.setInputType(InputType.TYPE_CLASS_NUMBER);
			text.setText(CarSet.get(this, "cz_fdbj", ""));
			chatExpertName.setText(getApplicationContext().getString(R.string.set_the_duration_for_ignition));
		}else if(set.equals("sos_num")){
			text.setInputType(InputType.TYPE_CLASS_NUMBER);
			text.setHint(context.getString(R.string.input_help_num));
			text.setText(CarSet.get(this, "vip_qzhm", ""));
			chatExpertName.setText(context.getString(R.string.set_help_num));
		
		} else if(set.equals("newcontrolpassword")){
			chatExpertName.setText("修改操作密码");
		}else if(set.equals("telofo")){
			text.setInputType(InputType.TYPE_CLASS_NUMBER);
			text.setInputType(InputType.TYPE_CLASS_TEXT);
			text.setHint(context.getString(R.string.input_user_phone_num));
			text.setText(CarSet.get(context, "telofo", ""));
			chatExpertName.setText(context.getString(R.string.set_user_phone_num));
		}else if(set.equals("telofh")){
			text.setInputType(InputType.TYPE_CLASS_NUMBER);
			text.setHint(context.getString(R.string.input_help_num));
			text.setInputType(InputType.TYPE_CLASS_TEXT);
			text.setText(CarSet.get(context, "telofh", ""));
			chatExpertName.setText(context.getString(R.string.set_help_num));
		}else if(set.equals("nickName")){
			text.setInputType(InputType.TYPE_CLASS_TEXT);
			text.setHint(context.getString(R.string.input_nickname));
			text.setText(CarSet.get(context, "nickname", ""));
			chatExpertName.setText(context.getString(R.string.set_nickname));
		}else if(set.equals("set_password")){
			text.setInputType(InputType.TYPE_CLASS_NUMBER);
			chatExpertName.setText("重置密码");
		}
	}
	/**
	 * Builds item ids 1 to 4, labelled 5, 10, 15 and 20 minutes; onContextItemSelected turns the
	 * id back into the number.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(getApplicationContext().getString(R.string.set_delayed_flameout_time));
		menu.add(0, 1, 0, "5"+getApplicationContext().getString(R.string.minute));
		menu.add(0, 2, 0, "10"+getApplicationContext().getString(R.string.minute));
		menu.add(0, 3, 0, "15"+getApplicationContext().getString(R.string.minute));
		menu.add(0, 4, 0, "20"+getApplicationContext().getString(R.string.minute));
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// For example id 3 writes "15" into the field. The method returns true even for unknown
		// ids, so the selection is consumed.
		switch (item.getItemId()) {
		case 1:
			text.setText("5");
			break;
		case 2:
			text.setText("10");
			break;
		case 3:
			text.setText("15");
			break;
		case 4:
			text.setText("20");
			break;		
		default:
			break;
		}
		return true;
	}
	/**
	 * Save button handler. Network modes compare the entry with the stored value: an unchanged
	 * entry shakes the field instead of sending, and an empty stored value always sends.
	 */
	public void SaveSet(View v){
		//变更Handler中接收到数据后执行操作。
		if(set.equals("phonenum")){
			// This local zd_sim hides the field of the same name, so the check uses the value
			// stored now, not the one read in onCreate.
			String zd_sim = CarSet.get(context, "zd_sim", "");
			if (null == zd_sim || zd_sim.equals("")) {
				//发送加载框
				progressDialog.show();				
				//接口
				new ControlThread(8).start();
			}else {
				if (text.getText().toString().equals(zd_sim)) {
					WidgetAnim.StartLRAnim4(context, text);
					ToastTheContent(context.getString(R.string.please_input_different_num));
				}else{
				//发送加载框
				progressDialog.show();				
				//接口
				new ControlThread(8).start();
				}
			}
		}
		else if(set.equals("SetStartTimeout")){
			int sst = CarSet.get(context, "SetStartTimeout", 0);
			// One to nine digits keeps Integer.parseInt here, in ControlThread and in the handler
			// within int range (999,999,999 is below 2,147,483,647). For example "15" passes,
			// while "" or "1.5" only shakes. A stored value of 0 means nothing is saved yet, so
			// the entry is sent.
			if (!text.getText().toString().matches("\\d{1,9}")) {
				WidgetAnim.StartLRAnim4(context, text);
			} else if (sst == 0) {
				//发送加载框
				progressDialog.show();				
				//接口
				new ControlThread(9).start();
			} else if (Integer.parseInt(text.getText().toString()) == sst) {
				WidgetAnim.StartLRAnim4(context, text);
				ToastTheContent(context.getString(R.string.please_input_different_num));
			}	 else {
				
				//发送加载框
				progressDialog.show();				
				//接口
				new ControlThread(9).start();
			}
		}else if(set.equals("controlpassword")){
			// The SMS goes to the saved device SIM. Without one the user sees the prompt and the
			// screen stays open.
			if (CarSet.get(context, "zd_sim", "").equals("")) {
				ToastTheContent(context.getString(R.string.input_sim_card_num));
				return;
			}
			//发送短信
					setSMS(
							CarSet.get(context, "zd_sim", ""),//接收设备SIM卡已设置的号
							"", 
							"C "+text.getText().toString());
					// Closes right after queuing the text; setSMS passes no sent or delivery
					// intents, so nothing waits for confirmation.
					finish();
		}else if(set.equals("setpassword")){
			// The software password is only stored locally; an empty entry is refused with a
			// toast.
			if (!text.getText().toString().equals("")) {
				CarSet.set(context, "setpassword", text.getText().toString());
				
				finish();
			}else{
				Toast.makeText(context,"请输入软件密码", Toast.LENGTH_SHORT).show();
			}
		}else if(set.equals("card_num")){
			//防盗报警
			 CarSet.set(context, "cz_fdbj", text.getText().toString());
			 	// Result codes tell the caller which setting came back: 2 card_num, 3 sos_num, 4
			 	// newcontrolpassword and 7 back, each with the text under "save".
			 	Intent intent = new Intent();//要回传值的intent
	            //要回传的值
	            intent.putExtra("save", text.getText().toString());
	            //设置回传数据：这里的setResult会有两个参数：第一个是回传的状态码，第二个是回传的Intent
	            setResult(2, intent);
				finish();
//				设置紧急救助
		}else if(set.equals("sos_num")){
			CarSet.set(context,"vip_qzhm", text.getText().toString());
		 	Intent intent = new Intent();//要回传值的intent
            intent.putExtra("save", text.getText().toString());//要回传的值
            setResult(3, intent);//设置回传数据
            finish();
            //修改控助密码
			}else if(set.equals("newcontrolpassword")){
			// Writes zd_mm, the key onCreate reads into password; nothing is sent to the server.
			CarSet.set(context,"zd_mm", text.getText().toString());
		 	Intent intent = new Intent();//要回传值的intent
            intent.putExtra("save", text.getText().toString());//要回传的值
            setResult(4, intent);//设置回传数据
            finish();
		}else if(set.equals("telofo")){
			// Same flow as phonenum, using ControlThread key 4.
			String phone=CarSet.get(context, "telofo", "");
			if (null == phone || phone.equals("")) {
				//发送加载框
				progressDialog.show();				
				//接口
				new ControlThread(4).start();
			}else{
				if (text.getText().toString().equals(phone)) {
					WidgetAnim.StartLRAnim4(context, text);
					ToastTheContent(context.getString(R.string.please_input_different_num));
				}else{
			//发送加载框
			progressDialog.show();
			//接口
			new ControlThread(4).start();
				}
			}
		}else if(set.equals("telofh")){
			String telofh = CarSet.get(context, "telofh", "");
			if (null == telofh || telofh.equals("")) {
				//发送加载框
				progressDialog.show();				
				//接口
				new ControlThread(5).start();
			}else{
				if (text.getText().toString().equals(telofh)) {
					WidgetAnim.StartLRAnim4(context, text);
					ToastTheContent(context.getString(R.string.please_input_different_num));
				}else{
			//发送加载框
			progressDialog.show();
			//接口
			new ControlThread(5).start();
				}
			}
		}else if(set.equals("nickName")){
			
				String nickname = CarSet.get(context, "nickname", "");
				if (null == nickname || nickname.equals("")) {
					//发送加载框
					progressDialog.show();
					//接口
					new ControlThread(6).start();
				} else {
					// An unchanged nickname only shakes the field; unlike the other modes, no
					// toast is shown.
					if (text.getText().toString().equals(nickname)) {
						WidgetAnim.StartLRAnim4(context, text);
					} else {
		
						//发送加载框
						progressDialog.show();
						//接口
						new ControlThread(6).start();
					}
				}
		}else if(set.equals("set_password")){
			//发送加载框
			progressDialog.show();
			//接口
			new ControlThread(7).start();
		}
	}
	//返回，不保存
	public void back(View v){
		// An empty "save" with code 7 lets the caller tell a cancel from a save.
		Intent intent = new Intent();//要回传值的intent
        //要回传的值
        intent.putExtra("save", "");
        //设置回传数据：这里的setResult会有两个参数：第一个是回传的状态码，第二个是回传的Intent
        setResult(7, intent);
		finish();
	}
	/**
	 * 把短信发送到号码from，第二个参数未使用
	 */
	public void setSMS(String from,String to,String message){
        // The message goes to the number passed as from. divideMessage splits text that is too
        // long for one SMS, and each part is sent with null pending intents, so no send or
        // delivery callback arrives.
        SmsManager sms=SmsManager.getDefault();
        //防止短信字数超出分成多条发送
        List<String> texts=sms.divideMessage(message);
        for(String text:texts){
        	//短信发送过程不需要显示发送界面
            sms.sendTextMessage(from, null, text, null, null);
        }
	}
	
	/**
	 * Reads id and psd from CarSet when constructed on the UI thread. The field text is read only
	 * when run executes. Key 4 sets the owner phone, 5 the help phone, 6 the nickname, 7 the
	 * password, 8 the device SIM and 9 the start timeout.
	 */
	class ControlThread extends Thread{
		private int id;
		private String psd;
		private int key;
		public ControlThread(int key){
			this.id=CarSet.get(context, "id", 0);
			this.psd=CarSet.get(context, "psd", "");
			this.key=key;
		}
		@Override
		public void run() {
			//车主电话
			if(key==4){
				YaYaWebService.SetTelNoOfOwners(id, psd, text.getText().toString(), context, handler);
			}
			//设置紧急救助电话
			if(key==5){
				YaYaWebService.SetTelNoOfHelp(id, psd, text.getText().toString(), context, handler);
			}
			//设置昵称
			if(key==6){
				YaYaWebService.SetNickname(id, psd, text.getText().toString(), context, handler);
			}
			//修改软件密码
			if(key==7){
				YaYaWebService.ModifyPassword(id, psd, text.getText().toString(), context, handler);
			}
			//设备SIM卡号
			if(key==8){
				YaYaWebService.SaveTelOfDevice(id, psd, text.getText().toString(), context, handler);
			}
			//延迟熄火时长
			if(key==9){
				// Only reached after SaveSet's digit check, which keeps this parse from throwing.
				YaYaWebService.SetStartTimeout(id, psd, Integer.parseInt(text.getText().toString()), context, handler);
			}
		}
		
	}
	/**
	 * @功能：Android中使用Handler结合多线程更新UI显示
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply string comes in msg.obj. Only what 18 is handled; other codes do nothing.
			String result = (String) msg.obj;//接受YaYaWebService传输过来的数据
			//对返回的数据进行处理
			switch (msg.what) {
			case 18://设置结果
				
				progressDialog.dismiss();
				ToastTheContent(result);
				// The value is saved only on an exact match with success_state, and the activity
				// finishes either way. set_password is stored as "psd", which later ControlThreads
				// send with their calls.
				if (result.equals(context.getString(R.string.success_state))) {
					if(set.equals("phonenum")){
					CarSet.set(context,"zd_sim", text.getText().toString());
					
					}else if(set.equals("nickName")){
						CarSet.set(context, "nickname", text.getText().toString());
					}else if(set.equals("telofo")){
						CarSet.set(context, "telofo", text.getText().toString());
					}else if(set.equals("telofh")){
						CarSet.set(context, "telofh", text.getText().toString());
					}else if(set.equals("SetStartTimeout")){
						CarSet.set(context, "SetStartTimeout", Integer.parseInt(text.getText().toString()));
					}else if(set.equals("set_password")){
						CarSet.set(context, "psd", text.getText().toString());
					}
					
				}
				finish();
				break;
				
			default:
				
				break;
			}
		}
	};
	/**
	 * Short toast with the given text, also used for server replies.
	 */
	public void ToastTheContent(String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}
}

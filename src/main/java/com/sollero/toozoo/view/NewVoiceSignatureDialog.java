/*
 * Screen for recording a voice post, choosing its location and label, and uploading it. The type,
 * labelname and labelnum extras seed it. The region picker (request 200) and SelectLabelActivity
 * (request 300) both report back through onActivityResult. VoiceRecorder is the record button's
 * touch listener and is handed the issue and re-record buttons, which start hidden; issuing
 * uploads only when type is 100.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.model.Region;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.ui.LexiconLocatinActivity;
import com.sollero.toozoo.ui.SelectLabelActivity;
import com.sollero.toozoo.util.AddressUtil;
import com.sollero.toozoo.util.ViewUtils;

public class NewVoiceSignatureDialog extends com.sollero.toozoo.ui.AnalyticsFragmentActivity implements View.OnClickListener
{
    Dialog progressDialog;
    
    EditText inputEdit;
    TextView reRecordButton, issueButton;
    ImageView recordButton;
    RelativeLayout districtLayout;
    RelativeLayout labelLayout;
    /**
     * Static, so it outlives this activity. onDestroy drops it only when its context is this
     * instance, leaving a newer instance's view in place.
     */
    public static TextView locationText;
    TextView labelNameView;
    TextView recordHint;
    LogoTextView backButton;
    int type;
    int labelNum;
    String labelName;
    VoiceRecorder recorder;
    /**
     * Last picked regions. Each stays null until the picker returns one with an id above 0.
     */
    Region province;
    Region city;
    Region district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newvoicesignaturedialog);
        
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (locationText != null && locationText.getContext() == this) {
            locationText = null;
        }
        super.onDestroy();
    }
    private void initViews() {
    	backButton = (LogoTextView)findViewById(R.id.back);
    	backButton.setLabelText("返回");
        backButton.setOnClickListener(this);

        // type and labelnum are unboxed to int, so the caller has to supply both extras.
        type = (Integer)getIntent().getSerializableExtra("type");
        labelName=(String)getIntent().getSerializableExtra("labelname");
        labelNum=(Integer)getIntent().getSerializableExtra("labelnum");
        inputEdit = (EditText)findViewById(R.id.input);
        districtLayout = (RelativeLayout)findViewById(R.id.district_layout);
        locationText = (TextView)findViewById(R.id.location);
        labelLayout=(RelativeLayout)findViewById(R.id.label_layout);
        labelNameView=(TextView)findViewById(R.id.label_name);
        labelNameView.setText(labelName);
        districtLayout.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        // initiallize recorder related views
        recordButton = (ImageView)findViewById(R.id.record);
        recordHint = (TextView)findViewById(R.id.pmorpt);
        reRecordButton = (TextView)findViewById(R.id.rerecording);
        issueButton = (TextView)findViewById(R.id.issue);
        // Hidden until the recorder, which is given both buttons below, shows them; re-record
        // hides them again.
        reRecordButton.setVisibility(View.INVISIBLE);
        issueButton.setVisibility(View.INVISIBLE);

        // initiallize location
        loadLocation();

        // recorder init
        recorder = new VoiceRecorder(this, type);
        recorder.setActionButtons(issueButton, reRecordButton);
        recordButton.setOnTouchListener(recorder);
        reRecordButton.setOnClickListener(this);
        issueButton.setOnClickListener(this);
        // Same state value that the re-record handler resets to, so the first take and later takes
        // begin alike.
        recorder.setState(0);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.district_layout:
                Intent intent=new Intent(NewVoiceSignatureDialog.this,LexiconLocatinActivity.class);
                intent.putExtra("Activity","GetPPosition");
                // The extras are nested: city is sent only with a valid province, and district
                // only with both. For example, province id 3, city id 0 and district id 9 sends
                // prov alone. The displayed text is always sent as location.
                if (province != null && province.getId() > 0) {
                    intent.putExtra("prov", province.getName());
                    if (city != null && city.getId() > 0) {
                        intent.putExtra("city", city.getName());
                        if (district != null && district.getId() > 0) {
                            intent.putExtra("district", district.getName());
                        }
                    }
                }
                intent.putExtra("location", locationText.getText().toString());
                startActivityForResult(intent,200);
                break;
            case R.id.label_layout:
                // SelectLabelActivity answers request 300, handled in onActivityResult.
                startActivityForResult(new Intent(this, SelectLabelActivity.class)
                        .putExtra("labelnum", labelNum).putExtra("labelname", labelName), 300);
                break;
            case R.id.rerecording:
                recordButton.setImageResource(R.drawable.voicesignstartrecord);
                recordHint.setText("长按录音");
                reRecordButton.setVisibility(View.INVISIBLE);
                issueButton.setVisibility(View.INVISIBLE);
                recorder.setState(0);
                break;
            case R.id.issue:
                // For any other type, the issue button does nothing here.
                if (type == 100) {
                    uploadRecording();
                }
                break;
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returned region replaces the stored one only if its id is above 0; otherwise the
		// previous pick is kept. showLocation, however, receives the returned values rather than
		// the stored fields.
		if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
			     Region province=(Region) data.getSerializableExtra("prov");
             Region city=(Region) data.getSerializableExtra("city");
             Region district=(Region) data.getSerializableExtra("district");
             if(province!=null&&province.getId()>0){
                 this.province=province;
             }
             if(city!=null&&city.getId()>0){
                 this.city=city;
             }
             if(district!=null&&district.getId()>0){
                 this.district=district;
             }
			 showLocation(province,city,district);
		}
		// SelectLabelActivity answers with result code 300, so both codes are matched on 300. A
		// back press there returns no data and changes nothing.
		if (requestCode == 300 && resultCode == 300 && data != null) {
		     labelNum=(Integer)data.getSerializableExtra("labelnum");
		     labelName=(String)data.getSerializableExtra("labelname");
		     labelNameView.setText(labelName);
		}
	}
    /**
     * Reads each region's name directly, so all three arguments must be non-null. The joined text
     * set first is replaced at the end by AddressUtil.format's result, so the formatted address is
     * what the view shows.
     */
    public void showLocation(Region province, Region city,Region district) {
    	String address= AddressUtil.format(province, city, district);
        if (district.getName() == null) {
            if (city.getName() == null) {
                locationText.setText(province.getName());
            } else {
                locationText.setText(province.getName() + city.getName());
            }
        } else {
            locationText.setText(province.getName() + city.getName() + district.getName());
        }
    	locationText.setText(address);
    	
	}
    private void uploadRecording() {
        // createDialog receives the current dialog, which is null on the first upload.
        progressDialog = ViewUtils.createDialog(progressDialog, this);
        // Uploads the recorder's file under the upload_audio key; UploadCallback receives this
        // activity for the reply.
        ImageLoader.upload("upload_audio", recorder.getFilePath(), new UploadCallback(this));
    }
    private void loadLocation() {
        // When run from initViews no region has been picked yet, so the request branch runs.
        // Otherwise the names are joined without separators, and each level is added only if the
        // one above has a valid id.
        if (province != null && province.getId() > 0) {
             String address="";
             if(province!=null&&province.getId()>0){
                 address+=province.getName();
                 if(city!=null&&city.getId()>0){
                     address+=city.getName();
                     if(district!=null&&district.getId()>0){
                         address+=district.getName();
                     }
                 }
             }
        	 
             locationText.setText(address);
         } else {
             // Sends a Transfer with code 10005, whose reply goes to NewVoiceLocationCallback.
             RequestSender.send(new Transfer(10005, new NewVoiceLocationCallback(this)));
         }
    }
}

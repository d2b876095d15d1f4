/*
 * Shows the Emergency record passed in the launching intent as a detail screen with text views and
 * checkboxes. onCreate binds every view, registers the checkbox listener and the phone click
 * handler, then calls processIntent, which reads the serialized record and has setLayouts copy its
 * fields into the views. The listener has to exist before setLayouts runs, so that checking the
 * box from the data also reveals the duration field. Tapping the phone line places a call, either
 * at once or, when the runtime permission is missing, later from onRequestPermissionsResult once
 * it is granted.
 */
package com.velvotro.firmayonetim;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvotro.firmayonetim.pojo.Emergency;

public class EmergencyDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set only by processIntent from the "selectedEmergency" extra; setLayouts, onClick and
     * onRequestPermissionsResult all read it.
     */
    Emergency selectedEmergency;

    TextView emergencyDetailTitle;
    TextView emergencyDetailPhone;
    TextView emergencyDetailStartTime;
    TextView emergencyDetailEndTime;

    /**
     * Visible only while cbGuzergahSaatiDisindaCihazKapatılırsa is checked; setLayouts writes the
     * record's duration into it as text.
     */
    EditText etGuzergahDisiUyariSüresi;

    CheckBox cbAcilUyariyiSMSIle;
    CheckBox cbAcilUyariyiCagriIle;
    CheckBox cbAcilUyariyiMobilBildirimIle;
    CheckBox cbSabahAracHareketEtmezse;
    CheckBox cbNoktaDisindaIndirirse;
    CheckBox cbIndiBindiYapilmazsa;
    CheckBox cbOkulCikisindaYoklamaYapilmazsa;
    CheckBox cbGuzergahSaatiDisindaCihazKapatılırsa;
    CheckBox cbSonIkiGuzergahDisiYaparsa;
    CheckBox cbSonIkiCihazKapanirsa;
    CheckBox cbSonIkiKontakKapanirsa;
    CheckBox cbSonIkiUzunSureRolantideBeklerse;
    CheckBox cbInmediSabahInmeyeleri;
    CheckBox cbInmediAksamInmeyeleri;
    CheckBox cbKameraRutSaatleriIcerisindeKameraKopuksa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Turns on the toolbar's up arrow; its taps arrive in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);

        emergencyDetailTitle = (TextView) findViewById(R.id.emergencyDetailTitle);
        emergencyDetailPhone = (TextView) findViewById(R.id.emergencyDetailPhone);
        emergencyDetailStartTime = (TextView) findViewById(R.id.emergencyDetailStartTime);
        emergencyDetailEndTime = (TextView) findViewById(R.id.emergencyDetailEndTime);

        etGuzergahDisiUyariSüresi = (EditText) findViewById(R.id.etGuzergahDisiUyariSüresi);

        cbAcilUyariyiSMSIle = (CheckBox) findViewById(R.id.cbAcilUyariyiSMSIle);
        cbAcilUyariyiCagriIle = (CheckBox) findViewById(R.id.cbAcilUyariyiCagriIle);
        cbAcilUyariyiMobilBildirimIle = (CheckBox) findViewById(R.id.cbAcilUyariyiMobilBildirimIle);
        cbSabahAracHareketEtmezse = (CheckBox) findViewById(R.id.cbSabahAracHareketEtmezse);
        cbNoktaDisindaIndirirse = (CheckBox) findViewById(R.id.cbNoktaDisindaIndirirse);
        cbIndiBindiYapilmazsa = (CheckBox) findViewById(R.id.cbIndiBindiYapilmazsa);
        cbOkulCikisindaYoklamaYapilmazsa = (CheckBox) findViewById(R.id.cbOkulCikisindaYoklamaYapilmazsa);
        cbGuzergahSaatiDisindaCihazKapatılırsa = (CheckBox) findViewById(R.id.cbGuzergahSaatiDisindaCihazKapatılırsa);
        cbSonIkiGuzergahDisiYaparsa = (CheckBox) findViewById(R.id.cbSonIkiGuzergahDisiYaparsa);
        cbSonIkiCihazKapanirsa = (CheckBox) findViewById(R.id.cbSonIkiCihazKapanirsa);
        cbSonIkiKontakKapanirsa = (CheckBox) findViewById(R.id.cbSonIkiKontakKapanirsa);
        cbSonIkiUzunSureRolantideBeklerse = (CheckBox) findViewById(R.id.cbSonIkiUzunSureRolantideBeklerse);
        cbInmediSabahInmeyeleri = (CheckBox) findViewById(R.id.cbInmediSabahInmeyeleri);
        cbInmediAksamInmeyeleri = (CheckBox) findViewById(R.id.cbInmediAksamInmeyeleri);
        cbKameraRutSaatleriIcerisindeKameraKopuksa = (CheckBox) findViewById(R.id.cbKameraRutSaatleriIcerisindeKameraKopuksa);


        // GONE removes the field from the layout as well as hiding it, so the views below move up
        // while the box is unchecked.
        cbGuzergahSaatiDisindaCihazKapatılırsa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

                if(isChecked){
                    etGuzergahDisiUyariSüresi.setVisibility(View.VISIBLE);
                }
                else
                {
                    etGuzergahDisiUyariSüresi.setVisibility(View.GONE);
                }
            }
        });

        // The activity itself handles the click, and onClick tells views apart by id.
        emergencyDetailPhone.setOnClickListener(this);

        // Runs last so every view is bound and the listener registered before setLayouts writes
        // into them.
        processIntent(getIntent());
    }

    private void processIntent(Intent intent) {
        // With no intent or no extras nothing is filled in, and the views keep their layout
        // defaults.
        if(intent!=null){
            Bundle extras = intent.getExtras();
            if(extras!=null){
                // The extra must hold an Emergency, or the cast throws ClassCastException.
                selectedEmergency = (Emergency) extras.getSerializable("selectedEmergency");
                setLayouts();
            }
        }

    }

    /**
     * Needs a non-null selectedEmergency; all values are read first, then written to the views.
     */
    private void setLayouts() {
        String name = selectedEmergency.getName();
        String phone = selectedEmergency.getPhone();
        String startTime = selectedEmergency.getStartTime();
        String endTime = selectedEmergency.getEndTime();

        boolean acilUyariyiSMSIleYap = selectedEmergency.isAcilUyariyiSMSIleYap();
        boolean acilUyariyiCagriIleYap = selectedEmergency.isAcilUyariyiCagriIleYap();
        boolean acilUyariyiMobilBildirimIleYap = selectedEmergency.isAcilUyariyiMobilBildirimIleYap();

        boolean sabahAracHareketEtmezseUyar = selectedEmergency.isSabahAracHareketEtmezseUyar();
        boolean noktaDisindaIndirirseUyar = selectedEmergency.isNoktaDisindaIndirirseUyar();
        boolean indiBindiYapilmazsaUyar = selectedEmergency.isIndiBindiYapilmazsaUyar();
        boolean okulCikisindaYoklamaYapilmazsaUyar = selectedEmergency.isOkulCikisindaYoklamaYapilmazsaUyar();
        boolean sonIkiGuzergahDisiYaparsaUyar = selectedEmergency.isSonIkiGuzergahDisiYaparsaUyar();
        boolean sonIkiCihazKapanirsaUyar = selectedEmergency.isSonIkiCihazKapanirsaUyar();
        boolean sonIkiKontakKapanirsaUyar = selectedEmergency.isSonIkiKontakKapanirsaUyar();
        boolean sonIkiUzunSureRolantideBeklerseUyar = selectedEmergency.isSonIkiUzunSureRolantideBeklerseUyar();
        boolean inmediSabahInmeyenleriUyar = selectedEmergency.isInmediSabahInmeyenleriUyar();
        boolean inmediAksamInmeyenleriUyar = selectedEmergency.isInmediAksamInmeyenleriUyar();
        boolean kameraGuzergahSaatleriIcerisindeKAmeraKopuksaUyar = selectedEmergency.isKameraGuzergahSaatleriIcerisindeKAmeraKopuksaUyar();


        emergencyDetailTitle.setText(name);
        // Only the label shows the "Telefon: " prefix; onClick takes the raw number from
        // selectedEmergency, not from this view's text.
        emergencyDetailPhone.setText("Telefon: " + phone);
        emergencyDetailStartTime.setText(startTime);
        emergencyDetailEndTime.setText(endTime);

        cbAcilUyariyiSMSIle.setChecked(acilUyariyiSMSIleYap);
        cbAcilUyariyiCagriIle.setChecked(acilUyariyiCagriIleYap);
        cbAcilUyariyiMobilBildirimIle.setChecked(acilUyariyiMobilBildirimIleYap);

        cbSabahAracHareketEtmezse.setChecked(sabahAracHareketEtmezseUyar);
        cbNoktaDisindaIndirirse.setChecked(noktaDisindaIndirirseUyar);
        cbIndiBindiYapilmazsa.setChecked(indiBindiYapilmazsaUyar);
        cbOkulCikisindaYoklamaYapilmazsa.setChecked(okulCikisindaYoklamaYapilmazsaUyar);
        cbSonIkiGuzergahDisiYaparsa.setChecked(sonIkiGuzergahDisiYaparsaUyar);
        cbSonIkiCihazKapanirsa.setChecked(sonIkiCihazKapanirsaUyar);
        cbSonIkiKontakKapanirsa.setChecked(sonIkiKontakKapanirsaUyar);
        cbSonIkiUzunSureRolantideBeklerse.setChecked(sonIkiUzunSureRolantideBeklerseUyar);
        cbInmediSabahInmeyeleri.setChecked(inmediSabahInmeyenleriUyar);
        cbInmediAksamInmeyeleri.setChecked(inmediAksamInmeyenleriUyar);
        cbKameraRutSaatleriIcerisindeKameraKopuksa.setChecked(kameraGuzergahSaatleriIcerisindeKAmeraKopuksaUyar);
        // The device-off alert is on when it has a duration; its listener then shows the field.
        cbGuzergahSaatiDisindaCihazKapatılırsa.setChecked(selectedEmergency.getGuzergahDisiUyariSuresi() > 0);
        // Written even when the box stays unchecked: a duration of 0 becomes the text "0" in the
        // hidden field, and 15 becomes "15" in a visible one.
        etGuzergahDisiUyariSüresi.setText(selectedEmergency.getGuzergahDisiUyariSuresi() + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.emergencyDetailPhone:
                String phone = selectedEmergency.getPhone();
                // Only a number of exactly 11 characters is called; a 10-character number is
                // ignored and the user gets no message.
                if(phone.length() == 11) {
                    callPhoneOperations(phone);
                }
                break;
            default:
                break;
        }
    }

    /**
     * When the permission is missing, no call happens here; it comes later from
     * onRequestPermissionsResult.
     */
    private void callPhoneOperations(String phone) {
        if(mayRequestCall()){
            callIntent(phone);
        }
    }

    /**
     * Returns true only when CALL_PHONE is already held, which is always the case below Android M
     * because permissions are granted at install. Otherwise it starts the system request, after a
     * rationale toast when the user denied it before, and returns false. Any call then happens in
     * onRequestPermissionsResult.
     */
    private boolean mayRequestCall() {
        boolean mayCall = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.CALL_PHONE)) {
                Toast.makeText(this,R.string.permission_call,Toast.LENGTH_SHORT).show();
            }
            // The request code 1155 has to match the check in onRequestPermissionsResult, or the
            // grant never leads to a call.
            requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 1155);
            mayCall = false;
        }
        return mayCall;
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == 1155) {
            // A denial, or an empty result from a cancelled request, places no call.
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // The number is read again from selectedEmergency, since it is not carried through
                // the permission request; the length check already passed before the request was
                // made.
                String phone = selectedEmergency.getPhone();
                callIntent(phone);
            }
        }
    }

    private void callIntent(String phone) {
        // ACTION_CALL dials at once without showing the dialer, which is why CALL_PHONE must be
        // held first.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:"+phone));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen and returns to the one below it in the
            // back stack.
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                // Any other menu item is passed on to the default handling.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }




}

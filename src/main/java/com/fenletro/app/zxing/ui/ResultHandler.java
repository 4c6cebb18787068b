/*
 * Reacts to messages from the configuration parser and the apply steps. Code 2 carries the parsed
 * object: an AccountConfig in account mode, or an LDAPConfig otherwise, opens a confirmation
 * dialog whose listeners apply it. Anything else falls back to showing the raw text, with an offer
 * to open it when it is a URL. Code 3 reports a finished LDAP apply and code 4 a Boolean account
 * apply result; success finishes QRCodeActivity with RESULT_OK.
 */
package com.fenletro.app.zxing.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.settings.qrcodescan.AccountConfig;
import com.garnelio.settings.qrcodescan.AccountEntity;
import com.garnelio.settings.qrcodescan.LDAPConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理结果
 */

class ResultHandler extends Handler
{
  final QRCodeActivity activity;
  
  ResultHandler(QRCodeActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * When no app can view the link, the exception is caught and nothing happens.
   */
  private void openUrl(String url)
  {
    try
    {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      activity.startActivity(intent);
    }
    catch (ActivityNotFoundException ex)
    {
    }
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    // Stays true unless a branch below opens a configuration dialog, in which case the raw-text
    // view is skipped.
    boolean showError = true;
    switch (msg.what)
    {
      case 2: // parse config
        
        Object obj = msg.obj;
        if (obj != null)
        {
          // A configuration of the wrong kind for the current mode is treated like plain text.
          if (obj instanceof AccountConfig && activity.scanAccount)
          {
            activity.resultView.setText(R.string.qr_code_result_label);
            activity.modulesView.setText(R.string.account_settings);
            
            // 获取可用的普通账号
            Account[] accounts =
                AccountManager.getInstance().getAccounts();
            List<Account> configuredAccounts =
                new ArrayList<Account>();
            // Only accounts reporting isConfigured are offered as targets for the scanned
            // settings.
            for (Account account : accounts)
            {
              if (account.isConfigured())
              {
                configuredAccounts.add(account);
              }
            }
            
            // 存在可用的普通账号配置处理
            if (configuredAccounts.size() > 0)
            {
              // With configured accounts, the user picks one from a list, and
              // AccountSelectListener receives that list and the parsed config; otherwise the
              // dialog below offers to add a new account.
              new AlertDialog.Builder(activity)
                  .setTitle(R.string.account_settings)
                  .setNegativeButton(R.string.close, null)
                  .setAdapter(
                      new AccountSpinnerAdapter(ResultHandler.this,
                          configuredAccounts),
                      new AccountSelectListener(ResultHandler.this,
                          configuredAccounts, obj)).setCancelable(false)
                  .create().show();
            }
            else
            // 不存在可用的普通账号配置处理
            {
              
              String accountName = "";
              
              // The label uses the first scanned entry's account name, or its user id when the
              // name is empty. With no entries it stays empty, and the hint is just the
              // add_new_account text.
              List<AccountEntity> accountEntitys =
                  ((AccountConfig) obj).getAccounts();
              
              // 保存第一个账号名称用于展示
              if (accounts != null && accountEntitys.size() > 0)
              {
                AccountEntity accountEntity = accountEntitys.get(0);
                accountName = accountEntity.getAccountName();
                if (TextUtils.isEmpty(accountName))
                {
                  accountName = accountEntity.getUserId();
                }
              }
              
              // 提示信息的展示
              String hintText = activity.getString(R.string.add_new_account);
              if (!TextUtils.isEmpty(accountName))
              {
                // Example: the add_new_account text, then the separator from getSpaceSeparator,
                // then the name.
                hintText +=
                    CommonUtils.getSpaceSeparator(activity)
                        + accountName;
              }
              
              // 展示对话框
              new AlertDialog.Builder(activity)
                  .setTitle(R.string.account_settings)
                  .setMessage(hintText)
                  .setNegativeButton(R.string.cancel, null)
                  .setPositiveButton(R.string.done,
                      new ConfigApplyListener(ResultHandler.this, obj))
                  .setCancelable(false).create().show();
            }
            
            showError = false;
          }
          else if (obj instanceof LDAPConfig && !activity.scanAccount)
          {
            activity.resultView.setText(R.string.qr_code_result_label);
            activity.modulesView.setText(R.string.ldap_settings);
            
            StringBuffer temp = new StringBuffer();
            
            // The message reads as the LDAP settings label, a separator, the overwrite text, " , "
            // and the continue question.
            temp.append(
                activity.getString(R.string.ldap_settings)
                    + CommonUtils.getSpaceSeparator(activity))
                .append(activity.getString(R.string.overwrite))
                .append(" , ")
                .append(activity.getString(R.string.if_continue));
            
            new AlertDialog.Builder(activity)
                .setTitle(R.string.prompt)
                .setMessage(temp)
                .setNegativeButton(R.string.no,
                    new DialogCancelListener(ResultHandler.this))
                .setPositiveButton(R.string.yes,
                    new ConfigResetListener(ResultHandler.this, obj))
                .setCancelable(false).create().show();
            
            showError = false;
          }
        }
        
        if (showError)
        {
          // The label depends on whether the screen came from direct scanning or from image
          // selection.
          if (activity.directScan)
            activity.resultView.setText(R.string.qr_code_scan_result);
          else
            activity.resultView.setText(R.string.qrcode_info);
          
          activity.modulesView
              .setText(activity.resultText == null ? "" : activity.resultText);
          
          // 打开链接
          if (CommonUtils.isUrl(activity.resultText))
          {
            // Text that isUrl accepts gets a yes/no dialog; yes hands it to openUrl as an
            // ACTION_VIEW intent.
            final String url = activity.resultText;
            new AlertDialog.Builder(activity)
                .setTitle(R.string.prompt)
                .setMessage(url)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener()
                    {
                      @Override
                      public void onClick(DialogInterface dialog, int which)
                      {
                        openUrl(url);
                      }
                    })
                .create().show();
          }
        }
        
        break;
      case 3: // LDAP apply success
        Toast.makeText(activity,
            R.string.ldap_apply_succefully,
            Toast.LENGTH_SHORT).show();
        // RESULT_OK tells QRCodeActivity's caller that the settings were applied.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        break;
      case 4: // Account apply result
        // msg.obj must be a non-null Boolean; unboxing a null would throw here.
        if ((Boolean) msg.obj)
        {
          
          Toast.makeText(activity,
              R.string.account_apply_succefully,
              Toast.LENGTH_SHORT).show();
          
          // The account_changed broadcast goes out before the result is set and the screen closes.
          Intent intent = new Intent("com.garnelio.acccount_changed");
          activity.sendBroadcast(intent);
          activity.setResult(Activity.RESULT_OK);
          activity.finish();
        }
        else
        {
          // A failure caused by the account limit gets a dialog. Any other failure shows the raw
          // text and a failure toast and keeps the screen open.
          if (AccountManager.getInstance().isAccountLimitReached())
          {
            new AlertDialog.Builder(activity)
                .setTitle(R.string.prompt)
                .setMessage(R.string.no_more_account)
                .setNegativeButton(R.string.close,
                    new DialogNoOpListener(ResultHandler.this))
                .create().show();
          }
          else
          {
            activity.resultView.setText(R.string.qr_code_scan_result);
            activity.modulesView
                .setText(activity.resultText == null ? "" : activity.resultText);
            Toast.makeText(activity,
                R.string.account_apply_failed,
                Toast.LENGTH_SHORT).show();
          }
        }
        break;
    }
  }
}

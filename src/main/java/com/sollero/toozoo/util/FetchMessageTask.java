/*
 * Asks the chat manager to fetch a voice message again off the main thread. Then, back on the main
 * thread, it refreshes the player's adapter so the list rebinds with the message's current state.
 */
package com.sollero.toozoo.util;

import android.os.AsyncTask;

import com.easemob.chat.EMChatManager;

class FetchMessageTask extends AsyncTask<Void, Void, Void> {

    final VoicePlayer voicePlayer;
    
    FetchMessageTask(VoicePlayer voicePlayer) {
        this.voicePlayer = voicePlayer;
    }

    @Override
    protected Void doInBackground(Void... params) {
        //下载失败情况下去尝试重新下载
        EMChatManager.getInstance().asyncFetchMessage(voicePlayer.message);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        voicePlayer.adapter.notifyDataSetChanged();
    }
}

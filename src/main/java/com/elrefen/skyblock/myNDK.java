/*
 * Bridges native code and the Java side. The static block loads four native libraries named by
 * AppConfig, and the constructor stores two observers and then calls the native foobar. Each
 * forwarding method passes one call to the same-named method of an observer. UI, ad, purchase and
 * tracking calls go to mainObserver, while text and page-opening calls go to glObserver. Every
 * forwarder checks its observer for null first, so a call made while that observer is unset is
 * silently dropped.
 */
package com.elrefen.skyblock;

public class myNDK {
    /**
     * Both fields are public and mutable, so observers can be swapped or cleared after
     * construction; the forwarders' null checks cover a cleared field.
     */
    public GlObserver glObserver = null;
    public MainInterface mainObserver= null;

    public myNDK(GlObserver glObserver,MainInterface mainObserver) {
        this.glObserver = glObserver;
        this.mainObserver=mainObserver;
        // Both observers are assigned before foobar runs, so any forwarder invoked during that
        // call already reaches them.
        foobar();
    }

    // Implemented in native code; called once from the constructor.
    public native void foobar();
    static {
        // Runs once when the class initializes, before any constructor, so all four libraries are
        // loaded before the constructor's foobar call; they load in order, library1 through
        // library4.
        System.loadLibrary(AppConfig.getInstance().library1);
        System.loadLibrary(AppConfig.getInstance().library2);
        System.loadLibrary(AppConfig.getInstance().library3);
        System.loadLibrary(AppConfig.getInstance().library4);

    }




    /**
     * Receives the text and page-opening requests routed through set_text and the open_
     * forwarders.
     */
    public interface GlObserver {
        void set_text(String m);
        void open_markets(String id);
        void open_twitter();
        void open_td1();
        void open_facebook();
        void open_market();
    }
    /**
     * Receives the ad, purchase, tracking, score, keyboard, sign-in and permission requests; each
     * method here has a same-named forwarder below.
     */
    public interface MainInterface {
        void ShowAds();
        void ShowInApp(int sku_type);
        void hide_ads();
        void ShowToast(String nachricht);

        void Tracker_game();
        void Tracker_inventory();
        void Tracker_skin();
        void Tracker_craft();
        void Tracker_multi();
        void Tracker_option();
        void ShowLeaderboard();
        void PostScore(int score);
        void SendLogString(String message);
        void AskPermission();
        void OpengInApp(String id);
        void Show_keyboard();
        void Hide_keyboard();
        void GooglePlaySign();
        void ShowRewardAds(int s);
        void AskPolicy(int s);
    }




    /**
     * The int passes through unchanged, so its meaning is settled entirely by the observer.
     */
    public void AskPolicy(int y){
        if (mainObserver != null) {
            mainObserver.AskPolicy(y);
        }
    }


    public void ShowRewardAds(int s){

        if (mainObserver != null) {
            mainObserver.ShowRewardAds(s);
        }
    }



    public void GooglePlaySign(){
        if (mainObserver != null) {
            mainObserver.GooglePlaySign();
        }
    }


    public void Show_keyboard(){

        if (mainObserver != null) {
            mainObserver.Show_keyboard();
        }
    }

    public void Hide_keyboard(){

        if (mainObserver != null) {
            mainObserver.Hide_keyboard();
        }
    }


    public void OpengInApp(String id){

        if (mainObserver != null) {
            mainObserver.OpengInApp(id);
        }
    }



    public void SendLogString(String message){

        if (mainObserver != null) {
            mainObserver.SendLogString(message);
        }

    }





    public void AskPermission(){

        if (mainObserver != null) {
            mainObserver.AskPermission();
        }
    }







    /**
     * The score is not range-checked here; any limits belong to the observer.
     */
    public void PostScore(int score){

       if (mainObserver != null) {
           mainObserver.PostScore(score);
       }
    }










    public void ShowLeaderboard(){

        if (mainObserver != null) {
            mainObserver.ShowLeaderboard();
        }
    }





    public void Tracker_game(){

        if (mainObserver != null) {
            mainObserver.Tracker_game();
        }
    }


    public void Tracker_inventory(){

        if (mainObserver != null) {
            mainObserver.Tracker_inventory();
        }
    }


    public void Tracker_skin(){

        if (mainObserver != null) {
            mainObserver.Tracker_skin();
        }
    }


    public void Tracker_craft(){

        if (mainObserver != null) {
            mainObserver.Tracker_craft();
        }
    }

    public void Tracker_multi(){

        if (mainObserver != null) {
            mainObserver.Tracker_multi();
        }
    }


    public void Tracker_option(){

        if (mainObserver != null) {
            mainObserver.Tracker_option();
        }
    }


    public void ShowToast(String nachricht){

        if (mainObserver != null) {
            mainObserver.ShowToast(nachricht);
        }
    }



    public void hide_ads(){

        if (mainObserver != null) {
            mainObserver.hide_ads();
        }
    }


    public void ShowAds(){

        if (mainObserver != null) {
            mainObserver.ShowAds();
        }
    }



    public void ShowInApp(int sku_type){
        if (mainObserver != null) {
            mainObserver.ShowInApp(sku_type);
        }
    }







    /**
     * The glObserver forwarders do not depend on mainObserver, so they still work when
     * mainObserver is null.
     */
    public void set_text(String m){

        if (glObserver != null) {
            glObserver.set_text(m);
        }

    }
    public void open_markets(String id){

        if (glObserver != null) {
            glObserver.open_markets(id);
        }

    }
    public void open_market(){
        if (glObserver != null) {
            glObserver.open_market();
        }
    }
    public void open_twitter(){
        if (glObserver != null) {
            glObserver.open_twitter();
        }
    }
    public void open_td1(){

        if (glObserver != null) {
            glObserver.open_td1();
        }
    }
    public void open_facebook(){
        if (glObserver != null) {
            glObserver.open_facebook();
        }
    }

    /**
     * The body is empty, so calling it reaches neither observer.
     */
    public void callback(){


    }
}

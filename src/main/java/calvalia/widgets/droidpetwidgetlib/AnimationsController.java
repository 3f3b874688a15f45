/*
 * Turns lists of frame names into drawable resource ids for one pet type and plays them back as
 * looping scenes, one frame per call. The constructor resolves every frame list through buildScene
 * and stores the resulting id arrays in a map keyed by scene name. Callers pick a scene with one
 * of the two setScene overloads and then pull frames with getNextDrawable, which wraps at the end
 * of the scene. When a loop limit is set, it switches to a follow-up scene once that limit is
 * reached. All playback state lives in the instance fields, so setScene must come before frames
 * are drawn; until then getNextDrawable returns -1.
 */
package calvalia.widgets.droidpetwidgetlib;

import android.content.Context;

import java.util.HashMap;

public class AnimationsController {
	/**
	 * Resource ids of the scene being played; null until setScene finds a built scene, and null
	 * again whenever a key has no entry in the map.
	 */
	private  int[] currentScene;
	/**
	 * Key last passed to setScene, kept even when that key has no built scene.
	 */
	private  String currentSceneKey;
	/**
	 * Suffix appended to frame names when non-empty; buildScene treats null and empty alike and
	 * adds no suffix.
	 */
	private String widgetType="";
	/**
	 * Index of the frame the next getNextDrawable call returns; it may equal the scene length,
	 * which triggers the wrap on that next call.
	 */
	private  int currentFrame=0;
	/**
	 * Number of the pass currently playing, starting at 1; it only advances while maxLoops is
	 * non-zero.
	 */
	private  int loopCounter = 1;
	/**
	 * Passes to play before switching to nextSceneKey; 0 means the scene repeats without end.
	 */
	private  int maxLoops = 0;
	/**
	 * Scene the three-argument setScene switches to once maxLoops passes are done.
	 */
	private  String nextSceneKey;		
	/**
	 * Scene key to resolved drawable ids, filled once by the constructor and only read by the
	 * setScene overloads afterwards.
	 */
	private  HashMap<String, int[]> scenesHashMap = new HashMap<String, int[]>();		
	/**
	 * Each array below lists frame names in playback order; buildScene prefixes them with the pet
	 * type to find the drawables.
	 */
	private  String[] shower = {"shower_1","shower_2"};
	private  String[] medicine = {"medicine_1","medicine_2","medicine_3","medicine_4","medicine_5"};
	private  String[] cuddle = {"cuddle_1","cuddle_2"};
	private  String[] row = {"row_1","row_2"};
	private  String[] dead = {"dead_1","dead_2"};
	
	private  String[] playRSP = {"play_rsp_1","play_rsp_2"};
	/**
	 * The tie scenes name the same frame twice, so one image is held for two frames.
	 */
	private  String[] playRSP_rock_rock_tie = {"play_rsp_rock_rock","play_rsp_rock_rock"};		
	/**
	 * The six-frame scenes show the pair of hands twice and then alternate two frames; the _win
	 * scenes use play_lose frames and the _lose scenes use play_win frames.
	 */
	private  String[] playRSP_rock_scissors_win = {"play_rsp_rock_scissors","play_rsp_rock_scissors","play_lose_1","play_lose_2","play_lose_1","play_lose_2"};
	private  String[] playRSP_rock_paper_lose = {"play_rsp_rock_paper","play_rsp_rock_paper","play_win_1","play_win_2","play_win_1","play_win_2"};
		
	private  String[] playRSP_scissors_rock_lose = {"play_rsp_scissors_rock","play_rsp_scissors_rock","play_win_1","play_win_2","play_win_1","play_win_2"};
	private  String[] playRSP_scissors_scissors_tie = {"play_rsp_scissors_scissors","play_rsp_scissors_scissors"};
	private  String[] playRSP_scissors_paper_win = {"play_rsp_scissors_paper","play_rsp_scissors_paper","play_lose_1","play_lose_2","play_lose_1","play_lose_2"};
		
	private  String[] playRSP_paper_rock_win = {"play_rsp_paper_rock","play_rsp_paper_rock","play_lose_1","play_lose_2","play_lose_1","play_lose_2"};
	private  String[] playRSP_paper_scissors_lose = {"play_rsp_paper_scissors","play_rsp_paper_scissors","play_win_1","play_win_2","play_win_1","play_win_2"};
	private  String[] playRSP_paper_paper_tie = {"play_rsp_paper_paper","play_rsp_paper_paper"};

	private  String[] idle0 = {"0_idle_1","0_idle_2"};
	private  String[] idle0b = {"0b_idle_1","0b_idle_2"};

	/**
	 * Each numbered group from here on (1, 2, 3a, 3b, 4a, 4b, 4c) has the same set of scenes: an
	 * 18-frame idle, three 8-frame eat scenes, and 2-frame scenes for the rest. The group code is
	 * part of every frame name.
	 */
	private  String[] idle1 = {"1_idle_1","1_idle_2","1_idle_3","1_idle_4","1_idle_5","1_idle_6","1_idle_7","1_idle_8","1_idle_9","1_idle_10","1_idle_11","1_idle_12","1_idle_13","1_idle_14","1_idle_15","1_idle_16","1_idle_17","1_idle_18"};
	private  String[] shower1 = {"1_shower_1","1_shower_2"};
	private  String[] cuddle1 = {"1_cuddle_1","1_cuddle_2"};
	private  String[] row1 = {"1_row_1","1_row_2"};
	private  String[] sleep1 = {"1_sleep_1","1_sleep_2"};
	private  String[] angry1 = {"1_angry_1","1_angry_2"};
	private  String[] physic1 = {"1_physic_1","1_physic_2"};
	private  String[] mental1 = {"1_mental_1","1_mental_2"};
	private  String[] sayNo1 = {"1_sayno_1","1_sayno_2"};
	private  String[] eatfat1 = {"1_eatfat_1","1_eatfat_2","1_eatfat_3","1_eatfat_4","1_eatfat_5","1_eatfat_6","1_eatfat_7","1_eatfat_8"};
	private  String[] eatmedium1 = {"1_eatmedium_1","1_eatmedium_2","1_eatmedium_3","1_eatmedium_4","1_eatmedium_5","1_eatmedium_6","1_eatmedium_7","1_eatmedium_8"};
	private  String[] eathealthy1 = {"1_eathealthy_1","1_eathealthy_2","1_eathealthy_3","1_eathealthy_4","1_eathealthy_5","1_eathealthy_6","1_eathealthy_7","1_eathealthy_8"};	
	
	private  String[] idle2 = {"2_idle_1","2_idle_2","2_idle_3","2_idle_4","2_idle_5","2_idle_6","2_idle_7","2_idle_8","2_idle_9","2_idle_10","2_idle_11","2_idle_12","2_idle_13","2_idle_14","2_idle_15","2_idle_16","2_idle_17","2_idle_18"};
	private  String[] shower2 = {"2_shower_1","2_shower_2"};
	private  String[] cuddle2 = {"2_cuddle_1","2_cuddle_2"};
	private  String[] row2 = {"2_row_1","2_row_2"};
	private  String[] sleep2 = {"2_sleep_1","2_sleep_2"};
	private  String[] angry2 = {"2_angry_1","2_angry_2"};
	private  String[] physic2 = {"2_physic_1","2_physic_2"};
	private  String[] mental2 = {"2_mental_1","2_mental_2"};
	private  String[] sayNo2 = {"2_sayno_1","2_sayno_2"};
	private  String[] eatfat2 = {"2_eatfat_1","2_eatfat_2","2_eatfat_3","2_eatfat_4","2_eatfat_5","2_eatfat_6","2_eatfat_7","2_eatfat_8"};
	private  String[] eatmedium2 = {"2_eatmedium_1","2_eatmedium_2","2_eatmedium_3","2_eatmedium_4","2_eatmedium_5","2_eatmedium_6","2_eatmedium_7","2_eatmedium_8"};
	private  String[] eathealthy2 = {"2_eathealthy_1","2_eathealthy_2","2_eathealthy_3","2_eathealthy_4","2_eathealthy_5","2_eathealthy_6","2_eathealthy_7","2_eathealthy_8"};	

	private  String[] idle3a = {"3a_idle_1","3a_idle_2","3a_idle_3","3a_idle_4","3a_idle_5","3a_idle_6","3a_idle_7","3a_idle_8","3a_idle_9","3a_idle_10","3a_idle_11","3a_idle_12","3a_idle_13","3a_idle_14","3a_idle_15","3a_idle_16","3a_idle_17","3a_idle_18"};
	private  String[] shower3a = {"3a_shower_1","3a_shower_2"};
	private  String[] cuddle3a = {"3a_cuddle_1","3a_cuddle_2"};
	private  String[] row3a = {"3a_row_1","3a_row_2"};
	private  String[] sleep3a = {"3a_sleep_1","3a_sleep_2"};
	private  String[] angry3a = {"3a_angry_1","3a_angry_2"};
	private  String[] physic3a = {"3a_physic_1","3a_physic_2"};
	private  String[] mental3a = {"3a_mental_1","3a_mental_2"};
	private  String[] sayNo3a = {"3a_sayno_1","3a_sayno_2"};
	private  String[] eatfat3a = {"3a_eatfat_1","3a_eatfat_2","3a_eatfat_3","3a_eatfat_4","3a_eatfat_5","3a_eatfat_6","3a_eatfat_7","3a_eatfat_8"};
	private  String[] eatmedium3a = {"3a_eatmedium_1","3a_eatmedium_2","3a_eatmedium_3","3a_eatmedium_4","3a_eatmedium_5","3a_eatmedium_6","3a_eatmedium_7","3a_eatmedium_8"};
	private  String[] eathealthy3a = {"3a_eathealthy_1","3a_eathealthy_2","3a_eathealthy_3","3a_eathealthy_4","3a_eathealthy_5","3a_eathealthy_6","3a_eathealthy_7","3a_eathealthy_8"};	

	private  String[] idle3b = {"3b_idle_1","3b_idle_2","3b_idle_3","3b_idle_4","3b_idle_5","3b_idle_6","3b_idle_7","3b_idle_8","3b_idle_9","3b_idle_10","3b_idle_11","3b_idle_12","3b_idle_13","3b_idle_14","3b_idle_15","3b_idle_16","3b_idle_17","3b_idle_18"};
	private  String[] shower3b = {"3b_shower_1","3b_shower_2"};
	private  String[] cuddle3b = {"3b_cuddle_1","3b_cuddle_2"};
	private  String[] row3b = {"3b_row_1","3b_row_2"};
	private  String[] sleep3b = {"3b_sleep_1","3b_sleep_2"};
	private  String[] angry3b = {"3b_angry_1","3b_angry_2"};
	private  String[] physic3b = {"3b_physic_1","3b_physic_2"};
	private  String[] mental3b = {"3b_mental_1","3b_mental_2"};
	private  String[] sayNo3b = {"3b_sayno_1","3b_sayno_2"};
	private  String[] eatfat3b = {"3b_eatfat_1","3b_eatfat_2","3b_eatfat_3","3b_eatfat_4","3b_eatfat_5","3b_eatfat_6","3b_eatfat_7","3b_eatfat_8"};
	private  String[] eatmedium3b = {"3b_eatmedium_1","3b_eatmedium_2","3b_eatmedium_3","3b_eatmedium_4","3b_eatmedium_5","3b_eatmedium_6","3b_eatmedium_7","3b_eatmedium_8"};
	private  String[] eathealthy3b = {"3b_eathealthy_1","3b_eathealthy_2","3b_eathealthy_3","3b_eathealthy_4","3b_eathealthy_5","3b_eathealthy_6","3b_eathealthy_7","3b_eathealthy_8"};	

	private  String[] idle4a = {"4a_idle_1","4a_idle_2","4a_idle_3","4a_idle_4","4a_idle_5","4a_idle_6","4a_idle_7","4a_idle_8","4a_idle_9","4a_idle_10","4a_idle_11","4a_idle_12","4a_idle_13","4a_idle_14","4a_idle_15","4a_idle_16","4a_idle_17","4a_idle_18"};
	private  String[] shower4a = {"4a_shower_1","4a_shower_2"};
	private  String[] cuddle4a = {"4a_cuddle_1","4a_cuddle_2"};
	private  String[] row4a = {"4a_row_1","4a_row_2"};
	private  String[] sleep4a = {"4a_sleep_1","4a_sleep_2"};
	private  String[] angry4a = {"4a_angry_1","4a_angry_2"};
	private  String[] physic4a = {"4a_physic_1","4a_physic_2"};
	private  String[] mental4a = {"4a_mental_1","4a_mental_2"};
	private  String[] sayNo4a = {"4a_sayno_1","4a_sayno_2"};
	private  String[] eatfat4a = {"4a_eatfat_1","4a_eatfat_2","4a_eatfat_3","4a_eatfat_4","4a_eatfat_5","4a_eatfat_6","4a_eatfat_7","4a_eatfat_8"};
	private  String[] eatmedium4a = {"4a_eatmedium_1","4a_eatmedium_2","4a_eatmedium_3","4a_eatmedium_4","4a_eatmedium_5","4a_eatmedium_6","4a_eatmedium_7","4a_eatmedium_8"};
	private  String[] eathealthy4a = {"4a_eathealthy_1","4a_eathealthy_2","4a_eathealthy_3","4a_eathealthy_4","4a_eathealthy_5","4a_eathealthy_6","4a_eathealthy_7","4a_eathealthy_8"};	
	
	private  String[] idle4b = {"4b_idle_1","4b_idle_2","4b_idle_3","4b_idle_4","4b_idle_5","4b_idle_6","4b_idle_7","4b_idle_8","4b_idle_9","4b_idle_10","4b_idle_11","4b_idle_12","4b_idle_13","4b_idle_14","4b_idle_15","4b_idle_16","4b_idle_17","4b_idle_18"};
	private  String[] shower4b = {"4b_shower_1","4b_shower_2"};
	private  String[] cuddle4b = {"4b_cuddle_1","4b_cuddle_2"};
	private  String[] row4b = {"4b_row_1","4b_row_2"};
	private  String[] sleep4b = {"4b_sleep_1","4b_sleep_2"};
	private  String[] angry4b = {"4b_angry_1","4b_angry_2"};
	private  String[] physic4b = {"4b_physic_1","4b_physic_2"};
	private  String[] mental4b = {"4b_mental_1","4b_mental_2"};
	private  String[] sayNo4b = {"4b_sayno_1","4b_sayno_2"};
	private  String[] eatfat4b = {"4b_eatfat_1","4b_eatfat_2","4b_eatfat_3","4b_eatfat_4","4b_eatfat_5","4b_eatfat_6","4b_eatfat_7","4b_eatfat_8"};
	private  String[] eatmedium4b = {"4b_eatmedium_1","4b_eatmedium_2","4b_eatmedium_3","4b_eatmedium_4","4b_eatmedium_5","4b_eatmedium_6","4b_eatmedium_7","4b_eatmedium_8"};
	private  String[] eathealthy4b = {"4b_eathealthy_1","4b_eathealthy_2","4b_eathealthy_3","4b_eathealthy_4","4b_eathealthy_5","4b_eathealthy_6","4b_eathealthy_7","4b_eathealthy_8"};	
	
	private  String[] idle4c = {"4c_idle_1","4c_idle_2","4c_idle_3","4c_idle_4","4c_idle_5","4c_idle_6","4c_idle_7","4c_idle_8","4c_idle_9","4c_idle_10","4c_idle_11","4c_idle_12","4c_idle_13","4c_idle_14","4c_idle_15","4c_idle_16","4c_idle_17","4c_idle_18"};
	private  String[] shower4c = {"4c_shower_1","4c_shower_2"};
	private  String[] cuddle4c = {"4c_cuddle_1","4c_cuddle_2"};
	private  String[] row4c = {"4c_row_1","4c_row_2"};
	private  String[] sleep4c = {"4c_sleep_1","4c_sleep_2"};
	private  String[] angry4c = {"4c_angry_1","4c_angry_2"};
	private  String[] physic4c = {"4c_physic_1","4c_physic_2"};
	private  String[] mental4c = {"4c_mental_1","4c_mental_2"};
	private  String[] sayNo4c = {"4c_sayno_1","4c_sayno_2"};
	private  String[] eatfat4c = {"4c_eatfat_1","4c_eatfat_2","4c_eatfat_3","4c_eatfat_4","4c_eatfat_5","4c_eatfat_6","4c_eatfat_7","4c_eatfat_8"};
	private  String[] eatmedium4c = {"4c_eatmedium_1","4c_eatmedium_2","4c_eatmedium_3","4c_eatmedium_4","4c_eatmedium_5","4c_eatmedium_6","4c_eatmedium_7","4c_eatmedium_8"};
	private  String[] eathealthy4c = {"4c_eathealthy_1","4c_eathealthy_2","4c_eathealthy_3","4c_eathealthy_4","4c_eathealthy_5","4c_eathealthy_6","4c_eathealthy_7","4c_eathealthy_8"};	
	
	//The pet type, used as the prefix of the drawable names
	private String type;
	
	//The base android context
	private Context context;
	
	/**
	 * Stores the lookup inputs before any buildScene call, because buildScene reads type,
	 * widgetType and context for every frame name.
	 */
	public AnimationsController(Context context, String widgetType, String type){
		this.widgetType = widgetType;
		this.type = type;
		this.context = context;
		
		// Each call resolves one frame list and registers it under the given key, which is the
		// name callers pass to setScene. Every call here passes false, so every frame name gets
		// the type prefix.
		buildScene("shower",shower, false);
    	buildScene("medicine",medicine, false);
    	buildScene("cuddle",cuddle, false);
    	buildScene("row",row, false);
    	buildScene("dead",dead, false);
    	
		buildScene("playRSP",playRSP, false);    	
		buildScene("playRSP_rock_rock_tie",playRSP_rock_rock_tie, false);
		buildScene("playRSP_rock_scissors_win",playRSP_rock_scissors_win, false);
		buildScene("playRSP_rock_paper_lose",playRSP_rock_paper_lose, false);        			
		buildScene("playRSP_scissors_rock_lose",playRSP_scissors_rock_lose, false);
		buildScene("playRSP_scissors_scissors_tie",playRSP_scissors_scissors_tie, false);
		buildScene("playRSP_scissors_paper_win",playRSP_scissors_paper_win, false);
		buildScene("playRSP_paper_rock_win",playRSP_paper_rock_win, false);        			
		buildScene("playRSP_paper_scissors_lose",playRSP_paper_scissors_lose, false);
		buildScene("playRSP_paper_paper_tie",playRSP_paper_paper_tie, false);
		
    	
        // Keys for the numbered groups put the group code after an underscore and can differ from
        // the field name, e.g. say_no_3a holds the sayNo3a frames.
        buildScene("idle_0",idle0, false);
        buildScene("idle_0b",idle0b, false);
        buildScene("idle_1",idle1, false);
        buildScene("shower_1",shower1, false);
        buildScene("cuddle_1",cuddle1, false);
        buildScene("row_1",row1, false);
        buildScene("sleep_1",sleep1, false);
        buildScene("angry_1",angry1, false);
        buildScene("physic_1",physic1, false);
        buildScene("mental_1",mental1, false);
        buildScene("say_no_1",sayNo1, false);
        
        buildScene("eatfat_1",eatfat1, false);
        buildScene("eatmedium_1",eatmedium1, false);
        buildScene("eathealthy_1",eathealthy1, false);
        
        buildScene("idle_2",idle2, false);
        buildScene("shower_2",shower2, false);
        buildScene("cuddle_2",cuddle2, false);
        buildScene("row_2",row2, false);
        buildScene("sleep_2",sleep2, false);
        buildScene("angry_2",angry2, false);
        buildScene("physic_2",physic2, false);
        buildScene("mental_2",mental2, false);
        buildScene("say_no_2",sayNo2, false);
        
        buildScene("eatfat_2",eatfat2, false);
        buildScene("eatmedium_2",eatmedium2, false);
        buildScene("eathealthy_2",eathealthy2, false);

        buildScene("idle_3a",idle3a, false);
        buildScene("shower_3a",shower3a, false);
        buildScene("cuddle_3a",cuddle3a, false);
        buildScene("row_3a",row3a, false);
        buildScene("sleep_3a",sleep3a, false);
        buildScene("angry_3a",angry3a, false);
        buildScene("physic_3a",physic3a, false);
        buildScene("mental_3a",mental3a, false);
        buildScene("say_no_3a",sayNo3a, false);
        
        buildScene("eatfat_3a",eatfat3a, false);
        buildScene("eatmedium_3a",eatmedium3a, false);
        buildScene("eathealthy_3a",eathealthy3a, false);

        buildScene("idle_3b",idle3b, false);
        buildScene("shower_3b",shower3b, false);
        buildScene("cuddle_3b",cuddle3b, false);
        buildScene("row_3b",row3b, false);
        buildScene("sleep_3b",sleep3b, false);
        buildScene("angry_3b",angry3b, false);
        buildScene("physic_3b",physic3b, false);
        buildScene("mental_3b",mental3b, false);
        buildScene("say_no_3b",sayNo3b, false);
        
        buildScene("eatfat_3b",eatfat3b, false);
        buildScene("eatmedium_3b",eatmedium3b, false);
        buildScene("eathealthy_3b",eathealthy3b, false);
        
        buildScene("idle_4a",idle4a, false);
        buildScene("shower_4a",shower4a, false);
        buildScene("cuddle_4a",cuddle4a, false);
        buildScene("row_4a",row4a, false);
        buildScene("sleep_4a",sleep4a, false);
        buildScene("angry_4a",angry4a, false);
        buildScene("physic_4a",physic4a, false);
        buildScene("mental_4a",mental4a, false);
        buildScene("say_no_4a",sayNo4a, false);
        
        buildScene("eatfat_4a",eatfat4a, false);
        buildScene("eatmedium_4a",eatmedium4a, false);
        buildScene("eathealthy_4a",eathealthy4a, false);
        
        buildScene("idle_4b",idle4b, false);
        buildScene("shower_4b",shower4b, false);
        buildScene("cuddle_4b",cuddle4b, false);
        buildScene("row_4b",row4b, false);
        buildScene("sleep_4b",sleep4b, false);
        buildScene("angry_4b",angry4b, false);
        buildScene("physic_4b",physic4b, false);
        buildScene("mental_4b",mental4b, false);
        buildScene("say_no_4b",sayNo4b, false);
        
        buildScene("eatfat_4b",eatfat4b, false);
        buildScene("eatmedium_4b",eatmedium4b, false);
        buildScene("eathealthy_4b",eathealthy4b, false);  
        
        buildScene("idle_4c",idle4c, false);
        buildScene("shower_4c",shower4c, false);
        buildScene("cuddle_4c",cuddle4c, false);
        buildScene("row_4c",row4c, false);
        buildScene("sleep_4c",sleep4c, false);
        buildScene("angry_4c",angry4c, false);
        buildScene("physic_4c",physic4c, false);
        buildScene("mental_4c",mental4c, false);
        buildScene("say_no_4c",sayNo4c, false);
        
        buildScene("eatfat_4c",eatfat4c, false);
        buildScene("eatmedium_4c",eatmedium4c, false);
        buildScene("eathealthy_4c",eathealthy4c, false);         
	}
	
	/**
	 * This builds the scene (the collection of drawables)
	 */
	private void buildScene(String sceneKey, String[] sceneDefinition, Boolean isTypeIndependent){
	    // One id per frame name, in the same order, so frame i of the scene is the drawable for
	    // sceneDefinition[i].
	    int[] scene = new int[sceneDefinition.length];
	    int index=0;
	    
    	for (String sceneFrameDefinition: sceneDefinition) {
	    	
	    	// getIdentifier returns 0 when no drawable has the name; if every lookup fails the 0
	    	// stays in the scene and getNextDrawable later returns it as a frame.
	    	int id = 0;
	    	
	    	//If we are part of the global images we do not include the type or widgettype
	    	if(isTypeIndependent){
	    		id = context.getResources().getIdentifier(sceneFrameDefinition, "drawable", context.getPackageName());
	    	}else{
		    	// Example: with type "dog", widgetType "small" and frame "1_idle_3", the first
		    	// lookup is dog_1_idle_3_small and the fallback below is dog_1_idle_3.
		    	String completeRef = type+"_"+sceneFrameDefinition;
		    	
		    	//If we have a widgettype we add it on the end of the reference
		    	if(widgetType!=null&&widgetType.length()>0){
		    		completeRef = completeRef+"_"+widgetType;
		    	}
		    	
		    	//We check the id have the complete ref in case there is a widgetype specific image exists
	    		id = context.getResources().getIdentifier(completeRef, "drawable", context.getPackageName());
	    		
	    		
	    		//If the widgettype specific image didnt exist we look for the typically image
	    		if (id==0){
	    			String typeRef = type+"_"+sceneFrameDefinition;
	    			id = context.getResources().getIdentifier(typeRef, "drawable", context.getPackageName());
	    		}
	    	}
	    	
	        scene[index] = id;
        	index++;
        }
        // put replaces any scene already stored under the same key.
        scenesHashMap.put(sceneKey,scene);
    }
    
    /**
     * Sets the scene to the key
     */
    public  void setScene(String sceneKey){
    	// Leaves loopCounter untouched; with maxLoops at 0, incrementLoopCounter ignores the
    	// counter, so this scene repeats until the next setScene call.
    	try{
	        currentFrame = 0;
	        currentSceneKey = sceneKey;
	        // HashMap.get gives null for an unknown key, which makes getNextDrawable return -1
	        // until a built scene is set.
	        currentScene = scenesHashMap.get(sceneKey);
	        maxLoops = 0;
    	}catch (IndexOutOfBoundsException e){
    	}
    }
    
    /**
     * Sets the scene to play a certain amount of times and then switch to the next scene
     * @param nextSceneKey the scene to change after the loopsNumber has been done
     */
    public  void setScene(String sceneKey, int loopsNumber, String nextSceneKey){    	
    	// Example: setScene("playRSP_rock_rock_tie", 2, "idle_1") on the 2-frame tie scene. Calls
    	// 1 to 4 return frames 0, 1, 0, 1, and the wrap before call 3 moves loopCounter from 1 to
    	// 2. The wrap before call 5 moves it to 3, which exceeds 2, so call 5 returns the first
    	// idle_1 frame.
    	try{
	    	currentFrame = 0;
	        maxLoops = loopsNumber;
	        // Counting restarts at 1, so a limited scene set while another was part-way through
	        // still gets its full loopsNumber passes.
	        loopCounter = 1;
	        
	        this.currentSceneKey = sceneKey;
	        this.nextSceneKey = nextSceneKey;
	        currentScene = scenesHashMap.get(sceneKey);
    	}catch (IndexOutOfBoundsException e){
    	}
    }
    
    /**
     * Called by getNextDrawable each time the frame index runs past the end, so loopCounter is the
     * number of finished passes plus one. A loopsNumber of 0 never switches, and a negative one
     * switches after the first pass, like 1.
     */
    private  void incrementLoopCounter(){
    	if(maxLoops!=0){
    		loopCounter++;
		    if(loopCounter>maxLoops){
		    	// The one-argument setScene clears maxLoops, so the follow-up scene repeats
		    	// without end.
		    	setScene(nextSceneKey);
		    	// Reset here because setScene itself leaves loopCounter alone.
		    	loopCounter = 1;
		    }
    	}
    }
    
    /**
     * Returns the key last set, either by a caller or by the automatic switch, even when no scene
     * was built for it.
     */
    public String getScene(){
    	return currentSceneKey;
    }
    
    public int getNextDrawable(){
    	int drawable;
    	
    	// -1 marks no scene: nothing has been set yet, or the last key had no entry in the map.
    	if(currentScene==null){
    		drawable = -1;
    	}else{
	    	// The wrap happens before reading, so the last frame of a pass is returned before the
	    	// loop counter moves, and a scene switch shows on the same call. Every scene built
	    	// here has at least two frames, so index 0 is in range after the wrap.
	    	if(currentFrame>=currentScene.length){
	    		currentFrame = 0;
	    		incrementLoopCounter();
	    	}
	    	
	    	// The post-increment returns the frame at currentFrame and leaves currentFrame
	    	// pointing at the frame to return on the next call. A switch to a next scene that
	    	// isn't built leaves no scene, and -1.
	    	drawable = currentScene == null ? -1 : currentScene[currentFrame++];
    	}
    	
    	// The result is a drawable id, 0 for a frame whose name matched no drawable, or -1.
    	return drawable;
    }
}

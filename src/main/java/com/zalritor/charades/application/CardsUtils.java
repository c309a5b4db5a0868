/*
 * Builds the fixed catalogue of game packs, each as a GameCardModel that pairs a GameType with a
 * title string resource, a description string resource and an icon drawable resource. The single
 * static method allocates a fresh list on every call, so a caller may reorder or trim its copy
 * without touching later calls.
 */
package com.zalritor.charades.application;

import com.zalritor.charades.R;
import com.zalritor.charades.domain.GameCardModel;
import com.zalritor.charades.domain.GameType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CardsUtils {

	/**
	 * Adds 21 cards in a fixed order and returns them in that order; the initial capacity of 5 is
	 * only a sizing hint, and the ArrayList grows past it as the cards are added. To add a pack,
	 * append one line here with its GameType, both string ids and its drawable id. The same type
	 * must also get an entry in PackManagementService's availability maps, because isAvailable
	 * unboxes the stored value for whatever type it is asked about.
	 */
	public static Collection<GameCardModel> generateCards(){
		List<GameCardModel> cardModels = new ArrayList<GameCardModel>(5);
		cardModels.add(new GameCardModel(GameType.FOR_KIDS, R.string.for_kids, R.string.for_kids_description, R.drawable.icon_for_kids));
		cardModels.add(new GameCardModel(GameType.CELEBRITIES, R.string.celebrities, R.string.celebrities_description, R.drawable.icon_celebrities));
		cardModels.add(new GameCardModel(GameType.MOVIES, R.string.movies, R.string.movies_description, R.drawable.icon_movies));
		cardModels.add(new GameCardModel(GameType.MUSIC_HITS, R.string.music_hits, R.string.music_hits_description, R.drawable.icon_music_hits));
		cardModels.add(new GameCardModel(GameType.ANIMALS, R.string.animals, R.string.animals_description, R.drawable.icon_animals));
		
	    cardModels.add(new GameCardModel(GameType.SPORT_LEGENDS, R.string.sport_legends, R.string.sport_legends_description, R.drawable.icon_sport_legends));
		cardModels.add(new GameCardModel(GameType.JOBS, R.string.jobs, R.string.jobs_description, R.drawable.icon_jobs));
		cardModels.add(new GameCardModel(GameType.COUNTRIES, R.string.countries, R.string.countries_description, R.drawable.icon_countries));
		cardModels.add(new GameCardModel(GameType.TV, R.string.tv, R.string.tv_description, R.drawable.icon_tv));
		cardModels.add(new GameCardModel(GameType.ACTORS, R.string.actors, R.string.actors_description, R.drawable.icon_actors));
		

		cardModels.add(new GameCardModel(GameType.SINGERS_BANDS, R.string.singers_bands, R.string.singers_bands_description, R.drawable.icon_singers_bands));
		cardModels.add(new GameCardModel(GameType.SUPERHEROES, R.string.superheroes, R.string.superheroes_description, R.drawable.icon_superheroes));
		cardModels.add(new GameCardModel(GameType.CARTOONS, R.string.cartoons, R.string.cartoons_description, R.drawable.icon_cartoons));
		cardModels.add(new GameCardModel(GameType.FOOD, R.string.food, R.string.food_description, R.drawable.icon_food));
		cardModels.add(new GameCardModel(GameType.CHARACTERS, R.string.characters, R.string.characters_description, R.drawable.icon_characters));
		
		cardModels.add(new GameCardModel(GameType.LANDMARKS, R.string.landmarks, R.string.landmarks_description, R.drawable.icon_landmarks));
		cardModels.add(new GameCardModel(GameType.CITIES, R.string.cities, R.string.cities_description, R.drawable.icon_cities));
		cardModels.add(new GameCardModel(GameType.BRANDS, R.string.brands, R.string.brands_description, R.drawable.icon_brands));
		cardModels.add(new GameCardModel(GameType.NINETIES, R.string.nineties, R.string.nineties_description, R.drawable.icon_nineties));
		cardModels.add(new GameCardModel(GameType.ADULT, R.string.adult, R.string.adult_description, R.drawable.icon_adult));
		
		
		cardModels.add(new GameCardModel(GameType.ACTIONS, R.string.actions, R.string.actions_description, R.drawable.icon_actions));

		
		
		return cardModels;
	}
}

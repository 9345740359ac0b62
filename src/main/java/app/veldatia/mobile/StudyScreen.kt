package app.veldatia.mobile

/** Where the study day stands — one screen at a time. */
enum class StudyScreen { Home, Setup, Reader, AllNews, Search, MyTags, Alerts, QuickCheck, Answer, Collections, DeckPreview, Deck, DeckCards, DeckSettings, CardNew, Review, ReviewDone, ReviewEmpty }

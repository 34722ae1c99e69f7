{
  "unity": false, "admob": true, "fan": false, "mopub": false,
  "adsunity": {"unity_id": "unity-game", "unity_banner": "unity-banner", "unity_inters": "unity-interstitial"},
  "adsadmb": {"admb_banner": "admob-banner", "admb_inters": "admob-interstitial", "nativeadmb": "admob-native"},
  "adsfan": {"fan_banner": "fan-banner", "fan_inters": "fan-interstitial", "nativefan": "fan-native"},
  "adsmopub": {"mopub_banner": "mopub-banner", "mopub_inters": "mopub-interstitial"},
  "show": true, "version": 1, "newAppLink": "",
  "com": true, "STORENAME": "Example+Developer", "ADS": true, "numberOfAdmbNativeAds": 2,
  "guide": [
    {"title": "Getting started", "image": "https://backend.example.com/guide.png", "content": "Create your character and pick a look."},
    {"title": "Making friends", "image": "https://backend.example.com/guide.png", "content": "Follow other players and visit their rooms."},
    {"title": "Earning coins", "image": "https://backend.example.com/guide.png", "content": "Finish the daily quests to earn coins."}
  ]
}
